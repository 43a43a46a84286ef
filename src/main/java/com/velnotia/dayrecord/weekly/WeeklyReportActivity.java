/*
 * Shows a paged list of weekly reports for the role named in the launching intent: staff, project
 * manager, project summary or platform summary. start() wires the views, creates one of three
 * adapters by role and requests the first page. Load-more moves the mCalendarClone cursor back a
 * month for staff and platform, or 35 days for the other roles. The floating button's date picker
 * moves the cursor to a chosen date and reloads. Every request shares requestCallback, which on
 * the UI thread either handles a commit result or parses a JSON array into the role's list,
 * clearing it first when post_type is POST_REFRESH.
 */
package com.velnotia.dayrecord.weekly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_views.WrapContentLinearLayoutManager;
import com.velnotia.dayrecord.weekly.adapter.WeeklyReportAdapter;
import com.velnotia.dayrecord.weekly.adapter.WeeklyReportPlatformAdapter;
import com.velnotia.dayrecord.weekly.adapter.WeeklyReportProjectAdapter;
import com.velnotia.dayrecord.weekly.bean.MPlatformLog;
import com.velnotia.dayrecord.weekly.bean.MProWeeklyInfo;
import com.velnotia.dayrecord.weekly.bean.WeekRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyReportActivity extends BaseActivity {
    /**
     * Row lists, one per kind of adapter. Each is handed to its adapter at creation and on every
     * refresh, and onSuccess appends parsed items to the one matching the role.
     */
    private List<WeekRecord> mStaffRecords = new ArrayList<>();
    private List<MProWeeklyInfo> mProjectRecords = new ArrayList<>();
    private List<MPlatformLog> mPlatFormRecords = new ArrayList<>();
    /**
     * Time at creation. initDate clones it, so the cursor starts from today while this stays
     * fixed.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Paging cursor. For staff and platform it rests on the 1st of the earliest loaded month; for
     * the other roles it sits on the last date paged to. loadMoreList moves it back, onFailure
     * moves it forward again, and requestData sets it from the picked date.
     */
    private Calendar mCalendarClone;
    private static final String TAG = "WeeklyReportActivity";
    private static final String POST_COMMIT = "commit";
    private static final int POST_REFRESH = 0;
    private static final int POST_MORE = 1;
    /**
     * POST_REFRESH makes onSuccess clear the list before appending. POST_MORE appends, picks the
     * "no more" toast, and enables the cursor rollback in onFailure.
     */
    private int post_type;
    private static final String POST_DAYRECORD = "dayrecord";
    @Bind(R.id.xrefreshview)
    XRefreshView xRefreshView;
    @Bind(R.id.rv)
    RecyclerView recyclerView;
    @Bind(R.id.fab)
    FloatingActionButton floatingButton;
    private WeeklyReportAdapter staffReportListAdapter;
    private WeeklyReportProjectAdapter proJectReportListAdapter;
    private WeeklyReportPlatformAdapter weeklyReportPlatformAdapter;
    /**
     * Lets the staff and platform first load in initData run once per instance.
     */
    boolean isfirst = true;
    private String currentRole="";

    /**
     * Range of the last staff or load-more request. startDate ends up on the 1st of the earliest
     * loaded month and is the lower bound of reloads after an edit or commit.
     */
    private static String endDate = "";
    private static String startDate = "";
    /**
     * commitStaffReport sets it to POST_COMMIT and requestStaffRecordList sets it back to
     * POST_DAYRECORD; onSuccess routes on it. Project and platform requests leave it as it is.
     */
    private String requestType;
    /**
     * Unpadded year-month-day string sent to the project requests. It is reused as the reload date
     * after a project edit.
     */
    private static String projectRequestDate ="";
    private boolean toRequestProjectRecord = false;

    /**
     * Range of the month loaded first. requestData overwrites first_end_date with the end of the
     * picked month, and it is the upper bound of staff reloads.
     */
    private String first_start_date = "";
    private String first_end_date = "";

    /**
     * Values of the "currentRole" extra. A missing or other value gets the staff title, the
     * non-staff button image and the project adapter in manager mode.
     */
    public static final String ROLE_STAFF = "staff";
    public static final String ROLE_PROJECT_MANAGER =  "projectManager";
    public static final String ROLE_PROJECT_SUM =  "projectSum";
    public static final String ROLE_PLATFORM_SUM=  "platformSum";

    /**
     * The role travels in the "currentRole" extra that start() reads back.
     */
    public static void startActivity(Context context, String currentRole){
        Intent intent = new Intent(context, WeeklyReportActivity.class);
        intent.putExtra("currentRole",currentRole);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekly_report;
    }

    @Override
    protected void start() {
        // Read first because every step below branches on it. initAdapter runs before initData so
        // the adapter exists when the first response arrives.
        currentRole = getIntent().getStringExtra("currentRole");
        setLeftIcon(R.drawable.icon_btn_back);
        setContentTitle();
        initView();
        initFloatButtonBackground();
        initAdapter();
        initData();
    }

    private void initFloatButtonBackground() {
        // Only staff get icon_floatbutton; every other role, including an unknown one, gets
        // dx_ic_selector.
        if(ROLE_STAFF.equals(currentRole))floatingButton.setImageResource(R.drawable.icon_floatbutton);
        else floatingButton.setImageResource(R.drawable.dx_ic_selector);

    }

    private void setContentTitle() {
        if(ROLE_PROJECT_MANAGER.equals(currentRole))setTitle(getString(R.string.main_function_item_03));
        else if(ROLE_PROJECT_SUM.equals(currentRole))setTitle(getString(R.string.main_function_item_04));
        else if(ROLE_PLATFORM_SUM.equals(currentRole))setTitle(getString(R.string.main_function_item_06));
        else setTitle(getString(R.string.main_function_item_01));
    }

    private void initView() {
        floatingButton.setOnClickListener(this);
        // Only pull-up loading is used; pull-down refresh is off and onRefresh below is empty, so
        // new ranges come from the date picker.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(false);
        showXRefreshView(true);
        recyclerView.setHasFixedSize(true);
        final WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The 5-pixel dead zone keeps small scroll jitter from toggling the button.
                // Scrolling down hides it and scrolling up shows it.
                if (dy > 5) {
                    floatingButton.hide();
                } else if (dy < -5) {
                    floatingButton.show();
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The last visible position lets checkShowFloatButton bring back a hidden button
                // once the end of the list is reached.
                final int lastItemPosition = manager.findLastVisibleItemPosition();
                checkShowFloatButton(newState, lastItemPosition);
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more is the only paging trigger; loadMoreList steps the cursor back and
                // requests the older range.
                loadMoreList();
            }
        });
    }

    /**
     * Shows the button once scrolling stops with the last adapter row visible. Positions are
     * zero-based, so with 12 rows the check passes when lastItemPosition is 11.
     */
    private void checkShowFloatButton(int newState, final int lastItemPosition) {
        NLog.i("checkShowFloatButton");
        if (ROLE_PROJECT_MANAGER.equals(currentRole)|| ROLE_PROJECT_SUM.equals(currentRole)) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPosition + 1 == proJectReportListAdapter.getItemCount()) {
                floatingButton.show();
            }
        } else if(ROLE_PLATFORM_SUM.equals(currentRole)){
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPosition + 1 == weeklyReportPlatformAdapter.getItemCount()) {
                floatingButton.show();
            }
        }else{
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPosition + 1 == staffReportListAdapter.getItemCount()) {
                floatingButton.show();
            }
        }
    }

    public void showXRefreshView(boolean show) {
        xRefreshView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Exactly one of the three adapter fields is set, the one matching the role; the others stay
     * null.
     */
    private void initAdapter() {
        if(ROLE_STAFF.equals(currentRole))initStaffListAdapter();
        else if(ROLE_PROJECT_SUM.equals(currentRole))initProjectListAdapter(ROLE_PROJECT_SUM);
        else if(ROLE_PLATFORM_SUM.equals(currentRole))initPlatFormListAdapter();
        else
            initProjectListAdapter(ROLE_PROJECT_MANAGER);
    }

    private void initStaffListAdapter() {
        staffReportListAdapter = new WeeklyReportAdapter(mStaffRecords, context);
        staffReportListAdapter.setCustomLoadMoreView(new XRefreshViewFooter(context));
        staffReportListAdapter.setOnItemClickListener(new WeeklyReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Ignores positions outside the list, such as -1 or any index at or past its end.
                if (mStaffRecords == null || position <= -1 || position >= mStaffRecords.size()) {
                    return;
                }
                // The edit screen's result arrives in onActivityResult, which reloads the staff
                // range for the staff-edit request code.
                WeeklyReportEditActivity.startActivityForResult(WeeklyReportActivity.this, mStaffRecords.get(position));
            }
        });
        recyclerView.setAdapter(staffReportListAdapter);
    }
    private void initPlatFormListAdapter(){
        weeklyReportPlatformAdapter = new WeeklyReportPlatformAdapter(mPlatFormRecords,context);
        weeklyReportPlatformAdapter.setCustomLoadMoreView(new XRefreshViewFooter(context));
        recyclerView.setAdapter(weeklyReportPlatformAdapter);
    }

    private void initProjectListAdapter(String currentRole) {
        // The role is passed on, so one adapter class serves both the project manager and project
        // summary lists.
        proJectReportListAdapter = new WeeklyReportProjectAdapter(mProjectRecords, context,currentRole);
        proJectReportListAdapter.setCustomLoadMoreView(new XRefreshViewFooter(context));
        recyclerView.setAdapter(proJectReportListAdapter);
    }

    /**
     * Steps the cursor one page back and requests that page with post_type POST_MORE, so onSuccess
     * appends instead of replacing.
     */
    private void loadMoreList() {
        NLog.i("WeeklyReportActivity:loadMoreList");
        post_type = POST_MORE;
        if(ROLE_STAFF.equals(currentRole)||ROLE_PLATFORM_SUM.equals(currentRole)) {
            NLog.i("WeeklyReportActivity:loadMoreList   current_date:" + DateFormat.format("yyyy-MM-dd", mCalendarClone));
            // From the cursor on the 1st of a month, one day back lands on the last day of the
            // previous month (endDate). Setting the day to 1 gives that month's first day
            // (startDate), and the cursor stays there for the next page.
            mCalendarClone.add(Calendar.DAY_OF_YEAR, -1);
            endDate = (String) DateFormat.format("yyyy-MM-dd", mCalendarClone);
            mCalendarClone.set(Calendar.DATE, 1);
            startDate = (String) DateFormat.format("yyyy-MM-dd", mCalendarClone);
            NLog.i("WeeklyReportActivity:loadMoreList   start_date:" + startDate + ";end_date:" + endDate);
            if (ROLE_STAFF.equals(currentRole)) requestStaffRecordList(startDate, endDate);
            else requestPlatFormRecordList(new String[]{startDate, endDate});
        }else{
            // onFailure adds the same 35 days back when this page fails.
            mCalendarClone.add(Calendar.DATE, -7*5);//日期往前推5周
            // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so the 5th
            // of month 3 gives year-3-5.
            projectRequestDate = mCalendarClone.get(Calendar.YEAR)+"-"+(mCalendarClone.get(Calendar.MONTH)+1)+"-"+(mCalendarClone.get(Calendar.DATE));
            if(ROLE_PROJECT_SUM.equals(currentRole))requestProjectRecordSum(projectRequestDate);
            else requestProjectRecordList(projectRequestDate);
        }
    }

    /**
     * Called with the picker's string. post_type is set to POST_REFRESH so the response replaces
     * the list.
     */
    private void requestData(String date) {
        post_type = POST_REFRESH;
        if(ROLE_STAFF.equals(currentRole)||ROLE_PLATFORM_SUM.equals(currentRole)) {
            // For staff and platform, a string that does not match sends no request. Only year and
            // month are used, so the range is always the whole picked month.
            if (date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                String[] dates = date.split("-");
                int year = Integer.parseInt(dates[0]);
                int month = Integer.parseInt(dates[1]);
                mCalendarClone.set(Calendar.YEAR, year);
                mCalendarClone.set(Calendar.MONTH, month - 1);
                mCalendarClone.set(Calendar.DATE, 1);
                String start_date = (String) DateFormat.format("yyyy-MM-dd", mCalendarClone);
                // Adding a month to the 1st and stepping back a day gives that month's last day:
                // 28 or 29 for February, 30 or 31 otherwise.
                mCalendarClone.add(Calendar.MONTH, 1);
                mCalendarClone.add(Calendar.DAY_OF_YEAR, -1);
                String end_date = (String) DateFormat.format("yyyy-MM-dd", mCalendarClone);
                NLog.i("WeeklyReportActivity:requestData   start_date:" + start_date + ";end_date:" + end_date);
                first_end_date = end_date;// 编辑返回时从所选月份重新加载
                if (ROLE_STAFF.equals(currentRole)) requestStaffRecordList(start_date, end_date);
                else {
                    requestPlatFormRecordList(new String[]{start_date, end_date});
                    toRequestProjectRecord = true;
                }
                // Leaves the cursor on the 1st of the picked month, so the next load-more fetches
                // the month before it.
                mCalendarClone.set(Calendar.DATE, 1);
            }
        }else{
            // The cursor moves to the picked day only when the format matches, but the request is
            // sent with the raw string either way.
            if (date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                String[] dates = date.split("-");
                mCalendarClone.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
            }
            if(ROLE_PROJECT_SUM.equals(currentRole))requestProjectRecordSum(date);
            else
                requestProjectRecordList(date);
        }
    }

    /**
     * Staff and platform load the current month on the first call only. All other roles, project
     * summary included, first request through requestProjectRecordList with today's date.
     */
    private void initData() {
        if(ROLE_STAFF.equals(currentRole)||ROLE_PLATFORM_SUM.equals(currentRole)) {
            if (isfirst) {
                initDate();
                NLog.i("WeeklyReportActivity:initData   start_date:" + first_start_date + ";end_date:" + first_end_date);
                if (ROLE_STAFF.equals(currentRole))requestStaffRecordList(first_start_date, first_end_date);
                else requestPlatFormRecordList(new String[]{first_start_date,first_end_date});
                isfirst = false;
            }
        }else{
            initDate();
            requestProjectRecordList(projectRequestDate);
        }
    }

    private void initDate() {
        NLog.i("WeeklyReportActivity:initDate===currentRole:"+currentRole);
        // Cloning keeps mCalendar at creation time while the cursor moves.
        mCalendarClone = (Calendar) mCalendar.clone();
        if(ROLE_STAFF.equals(currentRole)||ROLE_PLATFORM_SUM.equals(currentRole)) {
            // If the activity is created on the 15th of a 30-day month, the start is the 1st, the
            // end is the 30th, and the cursor returns to the 1st.
            mCalendarClone.set(Calendar.DATE, 1);
            first_start_date = (String) DateFormat.format("yyyy-MM-dd", mCalendarClone);
            mCalendarClone.add(Calendar.MONTH, 1);
            mCalendarClone.add(Calendar.DAY_OF_YEAR, -1);
            first_end_date = (String) DateFormat.format("yyyy-MM-dd", mCalendarClone);
            mCalendarClone.set(Calendar.DATE, 1);
            NLog.i("WeeklyReportActivity:initDate   first_start_date:" + first_start_date + ";first_end_date:" + first_end_date);
        }else{
            projectRequestDate = mCalendarClone.get(Calendar.YEAR)+"-"+(mCalendarClone.get(Calendar.MONTH)+1)+"-"+(mCalendarClone.get(Calendar.DATE));//获取当前日期
        }
    }

    /**
     * Sends the user id, the week date and a fixed weekCount of "-5". It also stores the date in
     * projectRequestDate for the reload after an edit.
     */
    private void requestProjectRecordList(String date) {
        NLog.i("WeeklyReportActivity:requestProjectRecordList currentWeekDate:" + date);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", RP.user_info.user_id);
        params.put("currentWeekDate", date);
        params.put("weekCount","-5");
        projectRequestDate = date;
        callOKHttpForRequest(RP.pro_weekly.query_pro_name_url, params, requestCallback);
    }

    /**
     * The same date is sent as both weekStart and weekEnd. projectRequestDate is not updated here.
     */
    private void requestProjectRecordSum(String date) {
        NLog.i("WeeklyReportActivity:requestProjectRecordSum startDate:" + date+";endDate:"+date);
        HashMap<String, Object> params = new HashMap<>();
        params.put("weekStart", date);
        params.put("weekEnd", date);
        callOKHttpForRequest(RP.pro_weekly.query_week_by_plat, params, requestCallback);
    }

    /**
     * dates[0] is the start and dates[1] the end, so the array needs at least two entries.
     */
    private void requestPlatFormRecordList(String[] dates) {
        NLog.i("WeeklyReportActivity:requestPlatFormRecordList startDate:"+dates[0]+";endDate:"+dates[1]);
        HashMap<String,Object> params = new HashMap<>();
        params.put("weekStart",dates[0]);
        params.put("weekEnd",dates[1]);
        callOKHttpForRequest(RP.urls.url_departlog_list, params, requestCallback);
    }

    /**
     * Resets requestType so a response that follows a commit goes to the list parser. It also
     * records the range in startDate and endDate.
     */
    private void requestStaffRecordList(String start_date, String end_date) {
        NLog.i("WeeklyReportActivity:requestStaffRecordList    start_date:" + start_date + ";end_date:" + end_date);
        HashMap<String, Object> params = new HashMap<>();
        params.put("startDate", start_date);
        params.put("endDate", end_date);
        requestType = POST_DAYRECORD;
        endDate = end_date;
        startDate = start_date;
        callOKHttpForRequest(RP.urls.url_weekrecord_list, params, requestCallback);
    }

    /**
     * Every request goes through here with the same callback, which tells responses apart only by
     * requestType, post_type and currentRole.
     */
    private void callOKHttpForRequest(String url, HashMap<String, Object> bodyParams, OkHttpUtils.RequestCallback requestCallback) {
        OkHttpUtils.get().postAsynHttp(url, bodyParams, requestCallback, false);
    }


    OkHttpUtils.RequestCallback requestCallback = new OkHttpUtils.RequestCallback() {

        @Override
        public void onSuccess(final String responseData) {
            NLog.i("WeeklyReportActivity:onSuccess:" + responseData);
            // The lists are changed on the UI thread, where the adapters read them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A commit response is a JSON object, and only an errorMessage of "success"
                    // triggers the reload. Any other message or parse error is only printed.
                    if (POST_COMMIT.equals(requestType)) {
                        try {
                            JSONObject json = new JSONObject(responseData);
                            String result = json.getString("errorMessage");
                            if ("success".equals(result)) {
                                post_type = POST_REFRESH;
                                // The reload covers every month shown, from startDate to first_end_date, and
                                // leaves the paging calendar where it is.
                                requestStaffRecordList(startDate,first_end_date);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Only array responses are parsed; anything else leaves the lists
                            // unchanged.
                            if (responseData.startsWith("[")) {
                                JSONArray json = new JSONArray(responseData);
                                NLog.i("WeeklyReportActivity:onSuccess  post_type:"+post_type);
                                if (post_type == POST_REFRESH) {
                                    // Clearing only on POST_REFRESH is what lets load-more append
                                    // older pages after the rows already shown.
                                    resetList();
                                }
                                if (json.length() > 0) {
                                    if(ROLE_PROJECT_MANAGER.equals(currentRole)||ROLE_PROJECT_SUM.equals(currentRole)) {
                                        for (int i = 0; i < json.length(); i++) {
                                            // Each element is re-serialized and parsed by JsonUtil
                                            // into the role's bean. An exception stops the loop,
                                            // and items added before it stay in the list.
                                            JSONObject json_pro = json.getJSONObject(i);
                                            MProWeeklyInfo pro_info = JsonUtil.getInstance().fromJson(json_pro.toString(), MProWeeklyInfo.class);
                                            mProjectRecords.add(pro_info);
                                        }
                                    }else if(ROLE_PLATFORM_SUM.equals(currentRole)){
                                        for(int i=0;i<json.length();i++){
                                            JSONObject json_record = json.getJSONObject(i);
                                            MPlatformLog rd = JsonUtil.getInstance().fromJson(json_record.toString(), MPlatformLog.class);
                                            mPlatFormRecords.add(rd);
                                        }
                                    }
                                    else {
                                        for (int i = 0; i < json.length(); i++) {
                                            JSONObject json_record = json.getJSONObject(i);
                                            WeekRecord weekRecord = JsonUtil.getInstance().fromJson(json_record.toString(), WeekRecord.class);
                                            mStaffRecords.add(weekRecord);
                                        }

                                    }
                                } else {
                                    // An empty array on refresh means no reports in the range; on
                                    // load-more it means nothing older.
                                    if (post_type == POST_REFRESH) {
                                        ToastUtils.shortToast("没有找到最新的周报~");
                                    } else {
                                        ToastUtils.shortToast("没有更多了~");
                                    }
                                }
                                // Also runs after an empty result, so the loading footer stops
                                // either way.
                                refreshContent();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onFailure(String e) {
            NLog.i("WeeklyReportActivity:onFailure  post_type:"+post_type);
            // A failed refresh only shows a toast; the cursor keeps the value requestData or
            // initDate gave it.
            if (post_type == POST_REFRESH) {
                ToastUtils.longToast("页面刷新失败，请稍后重试！");
            } else {
                ToastUtils.longToast("错误:" + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load-more steps the paging calendar forward again, so the next
                        // load-more asks for the same page.
                        if (post_type == POST_MORE && !POST_COMMIT.equals(requestType)) {
                            // Staff and platform pages step back one month from a 1st, so adding a
                            // month puts the cursor back on the earlier 1st. The requestType check
                            // skips commits, which leave post_type as the previous request set it.
                            if (ROLE_STAFF.equals(currentRole) || ROLE_PLATFORM_SUM.equals(currentRole)) mCalendarClone.add(Calendar.MONTH, 1);
                            else mCalendarClone.add(Calendar.DATE, 7 * 5);
                        }
                        xRefreshView.stopLoadMore();
                    }
                });
            }
        }
    };

    /**
     * Called from onSuccess's UI runnable; there runOnUiThread runs this block at once.
     */
    private void refreshContent() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                xRefreshView.stopLoadMore();
                xRefreshView.setHideFooterWhenComplete(false);
                if (ROLE_PROJECT_MANAGER.equals(currentRole)|| ROLE_PROJECT_SUM.equals(currentRole)) {
                    // The project list is pushed only when it has rows. After a refresh that
                    // returns nothing, resetList has already pushed the emptied list, if it had
                    // rows before.
                    if (!mProjectRecords.isEmpty()) {
                        proJectReportListAdapter.updateList(mProjectRecords);
                    }
                } else if(ROLE_PLATFORM_SUM.equals(currentRole)){
                    weeklyReportPlatformAdapter.updateList(mPlatFormRecords);
                }else {
                    staffReportListAdapter.setData(mStaffRecords);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The row-button cases read their record from the view's tag, so those views must carry a
        // WeekRecord or MProWeeklyInfo tag.
        switch (view.getId()) {
            case R.id.fab:
                showDatePicker();
                break;
            case R.id.dx_img_commit:
                // Commits only when the report content is neither null nor empty; otherwise a
                // toast asks for content first.
                if (((WeekRecord) view.getTag()).getContent() != null && !((WeekRecord) view.getTag()).getContent().equals(""))
                    commitStaffReport((WeekRecord) view.getTag());
                else ToastUtils.shortToast("请您先填写周报内容,再提交！");
                break;
            case R.id.week_edit:
                MProWeeklyInfo mProWeeklyInfo = (MProWeeklyInfo)view.getTag();
                WeeklyReportProjectEditActivity.startActivityForResult(this, mProWeeklyInfo);
                break;
            case R.id.topbar_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        DatePicker picker = new DatePicker(context);
        // Calendar months are zero-based, so the +1 opens the picker on the cursor's month.
        picker.setDate(mCalendarClone.get(Calendar.YEAR), mCalendarClone.get(Calendar.MONTH) + 1);
        picker.setMode(DPMode.SINGLE);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setFestivalDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // requestData reloads the picked month for staff and platform, or the picked date
                // for the other roles.
                requestData(date.toString());
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The picker replaces the dialog window's content after show().
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    /**
     * Joins the daily work hours with "@" and drops the trailing separator: hours 8, 8 and 4 give
     * "8@8@4@", which becomes "8@8@4". With no days the value is "". The dates are sent as
     * start@end.
     */
    private void commitStaffReport(WeekRecord weekRecord) {
        StringBuilder workHours = new StringBuilder();
        for (WeekRecord.DateAndLogsBean workLog : weekRecord.getDateAndLogs()) {
            workHours.append(workLog.getWorkHour()).append("@");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("logRecordDate", weekRecord.getStartDate() + "@" + weekRecord.getEndDate());
        params.put("logContents", weekRecord.getContent());
        params.put("workHours", workHours.length() > 0 ? workHours.substring(0, workHours.length() - 1) : "");
        params.put("typeName", 2);

        // Set before the call, so onSuccess reads the response as a commit result.
        requestType = POST_COMMIT;
        callOKHttpForRequest(RP.urls.url_dayrecord_commit, params, requestCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NLog.i("WeeklyReportActivity:onActivityResult");
        // The reload replaces the list.
        post_type = POST_REFRESH;
        // Reloads for either edit request code, whatever the resultCode.
        switch (requestCode) {
            case ActivityCodeManager.WEEKLYREPORT_ACTIVITY_REQUEST_STAFF_EDIT:
                NLog.i("WeeklyReportActivity:onActivityResult startDate:"+first_start_date+";endDate:"+first_end_date);
                // Same range as the reload after a successful commit.
                requestStaffRecordList(startDate,first_end_date);
                break;
            case ActivityCodeManager.WEEKLYREPORT_ACTIVITY_REQUEST_PROJECT_EDIT:
                // Reloads from projectRequestDate, the last project date requested. Since
                // post_type is POST_REFRESH, after paging only that page comes back.
                requestProjectRecordList(projectRequestDate);
                break;
        }
    }

    /**
     * Clears the role's list only if it has rows, then pushes the empty list to that role's
     * adapter.
     */
    private void resetList() {
        NLog.i("WeeklyReportActivity:resetList");
        if (ROLE_PROJECT_MANAGER.equals(currentRole)|| ROLE_PROJECT_SUM.equals(currentRole)) {
            if (!mProjectRecords.isEmpty()) {
                mProjectRecords.clear();
                if (proJectReportListAdapter != null) {
                    // onSuccess calls this inside runOnUiThread, so there the direct update runs.
                    // Otherwise the update is posted to the RecyclerView, and skipped if the
                    // RecyclerView is null.
                    if (ToastUtils.isMainThread()) proJectReportListAdapter.updateList(mProjectRecords);
                    else if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                proJectReportListAdapter.updateList(mProjectRecords);
                            }
                        });
                    }
                }
            }
        }else if(ROLE_PLATFORM_SUM.equals(currentRole)){
            if (mPlatFormRecords!= null && mPlatFormRecords.size() > 0) {
                mPlatFormRecords.clear();
                if (weeklyReportPlatformAdapter != null) {
                    if (ToastUtils.isMainThread()) weeklyReportPlatformAdapter.updateList(mPlatFormRecords);
                    else if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                weeklyReportPlatformAdapter.updateList(mPlatFormRecords);
                            }
                        });
                    }
                }
            }
        }else {
            if (mStaffRecords != null && mStaffRecords.size() > 0) {
                mStaffRecords.clear();
                if (staffReportListAdapter != null) {
                    if (ToastUtils.isMainThread()) staffReportListAdapter.setData(mStaffRecords);
                    else if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                staffReportListAdapter.setData(mStaffRecords);
                            }
                        });
                    }
                }
            }
        }

    }

}
