/*
 * Screen for scoring or auditing performance, chosen by the inType extra: a tab bar sits over a
 * view pager of FragmentScoreOrAudit pages, two for audit and three for score. On start it
 * requests the user's project list; the first project returned becomes the selection, and a popup
 * lets the user switch. Changing the project or the month, or returning from another activity,
 * clears every page's loaded flag and reloads the current page. The bottom buttons act on the
 * current page, and the check bar is shown only on page 0, with the pager height recomputed to
 * fit.
 */
package com.velnotia.dayrecord.performance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.common_views.NKTabView;
import com.velnotia.dayrecord.main.adapter.FragmentAdapter;
import com.velnotia.dayrecord.performance.view.PopUpWindowProjectList;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceScoreOrAuditActivity extends BaseActivity{
    /**
     * These are the values of the inType extra; any value other than TYPE_SCORE, including null,
     * takes the audit branches below.
     */
    public static final String TYPE_SCORE = "score";
    public static final String TYPE_AUDIT = "audit";
    
    @Bind(R.id.layout_title)
    LinearLayout relative_spinner;
    @Bind(R.id.tablayout)
    NKTabView tablayout_performance;

    @Bind(R.id.viewpager_performance)
    ViewPager viewpager_performance;
 
    @Bind(R.id.all_check_layout)
    LinearLayout all_check_layout;
    @Bind(R.id.check_all)
    TextView check_all;
    @Bind(R.id.check_reverse_all)
    TextView check_reverse_all;
    @Bind(R.id.check_submit)
    TextView check_submit;

    private ArrayList<Fragment> mFragments;
    FragmentAdapter pagerAdapter;
    /**
     * Set when the user taps the project bar before a list has arrived, so the popup opens as soon
     * as the list is built.
     */
    private boolean isClickedProjectListWindow;
    private PopUpWindowProjectList orgPopUpWindow;
    private ProjectInfo selectedProjectInfo;

    /**
     * Public flag set once the project request has ended, whether it succeeded or failed, and set
     * again on finish.
     */
    public boolean hasRequestProjeceList;
    String inType = "";
    /**
     * mCalendar holds the chosen month and selectedDate is its yyyy-MM text; both start at the
     * current month and change together in formatAndSetSelectedDate.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private String selectedDate = (String) DateFormat.format("yyyy-MM", mCalendar);
    /**
     * True once a non-empty project list has arrived; showProjectSpinner then reuses the popup
     * instead of requesting the list again.
     */
    private boolean isGetOrgData;

    public static void startActivity(Context mContext, String inType){
        Intent intent = new Intent(mContext, PerformanceScoreOrAuditActivity.class);
        intent.putExtra("inType", inType);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance_score_or_audit;
    }

    @Override
    protected void start() {
        inType = getIntent().getStringExtra("inType");
        initViews();
        initAndShowProjectListWindow();
        
    }

    private void initViews() {
        setLeftIcon(R.drawable.icon_btn_back);
        setRightIcon(R.drawable.icon_floatbutton);
        if(TYPE_SCORE.equals(inType)) {
            setTitle(getString(R.string.performance_score_title));
        } else {
            setTitle(getString(R.string.performance_audit_title));
        }
        int transparent = getResources().getColor(R.color.transparent);
        relative_spinner.setBackgroundColor(transparent);
        
        Rect bounds = new Rect(0, 0, 20, 20);
        UIUtil.setDrawableWithView(context, R.drawable.one_button_pass, bounds, check_submit, 1);
   
        initViewPager();
    }
    
    private void initViewPager() {
        mFragments = new ArrayList<Fragment>();
// Each page gets its index and inType; pages 0 and 1 exist for both types, and page 2 exists only
// for score.
FragmentScoreOrAudit fagment1 = FragmentScoreOrAudit.newInstance(0, inType);
FragmentScoreOrAudit fagment2 = FragmentScoreOrAudit.newInstance(1, inType);
        mFragments.add(fagment1);
        mFragments.add(fagment2);

        if(TYPE_SCORE.equals(inType)) {
    FragmentScoreOrAudit fagment3 = FragmentScoreOrAudit.newInstance(2, inType);
            mFragments.add(fagment3);
        }
        
    pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
    viewpager_performance.setAdapter(pagerAdapter);
    if(TYPE_SCORE.equals(inType)) {
        // With three pages and a limit of 3, every page stays alive off screen; audit keeps the
        // ViewPager default limit of 1, which with two pages also keeps both alive.
        viewpager_performance.setOffscreenPageLimit(3);
    }
    // The titles come from the same inType, so the tab count matches the pages added above.
    String[] titles = FragmentScoreOrAudit.getTitles(inType);
    tablayout_performance.setTabTitleList(titles);
    tablayout_performance.setupWithViewPager(viewpager_performance);
    }
    
    /**
     * This may be called from any thread: on the main thread it applies the change at once, and
     * otherwise it posts the change with runOnUiThread, because views may only be touched on the
     * main thread.
     */
    public void setLayoutAllCheckVisibility(final boolean showCheckLayout){
        if (ToastUtils.isMainThread()) {
            checkLayoutVisibility(showCheckLayout);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkLayoutVisibility(showCheckLayout);
                }
            });
        }
    }
    
    /**
     * The check bar shows only when page 0 is current and the caller asks for it; on any other
     * page it is hidden whatever the argument. The height is recomputed afterwards because page 0
     * reserves bottom space.
     */
    private void checkLayoutVisibility(boolean showCheckLayout) {
        int currentPageItem = viewpager_performance.getCurrentItem();
       NLog.i("checkLayoutVisibility ==currentPageItem:" + currentPageItem + ";all_check_layout:" + all_check_layout);
        if(currentPageItem == 0) {
            if(all_check_layout != null ) {
                if(showCheckLayout) {
                    all_check_layout.setVisibility(View.VISIBLE);
                } else {
                    all_check_layout.setVisibility(View.GONE);
                }
            }
        } else {
            if(all_check_layout != null ) {
                all_check_layout.setVisibility(View.GONE);
            }
        }
        setViewPagerHeightByScrollView();
    }

    /**
     * The pager gets the screen height minus the 84dp title, the tab bar's measured height and its
     * 18dp top margin, and on page 0 it also loses 50dp. For example, if dip2px gives 3px per dp
     * on a 1920px screen with a 120px tab bar, the result is 1920 - 252 - 120 - 54 = 1494px, or
     * 1344px on page 0. The tab bar counts as 0 until it has been measured.
     */
    public void setViewPagerHeightByScrollView() {
        NLog.i("setViewPagerHeightByScrollView");
        int currentPageItem = viewpager_performance.getCurrentItem();
        android.view.ViewGroup.LayoutParams params = viewpager_performance.getLayoutParams();
        int screenHeight = UIUtil.getScreen(this, "height");
        int title_height = UIUtil.dip2px(this, 84);
        int tablayout_height = tablayout_performance.getMeasuredHeight();
        int tablayout_margintop = UIUtil.dip2px(PerformanceScoreOrAuditActivity.this, 18);
        
        if (currentPageItem == 0) {
            int bottombar_height = UIUtil.dip2px(this, 50);
            params.height = screenHeight - title_height - bottombar_height - tablayout_height - tablayout_margintop;
        } else {
            params.height = screenHeight - title_height - tablayout_height - tablayout_margintop;
        }
        viewpager_performance.setLayoutParams(params);
    }
    
    /**
     * Called at start, and again when the user opens the project bar before any list has been
     * received.
     */
    private void initAndShowProjectListWindow() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("employeeId", RP.user_info.user_name);
        map.put("queryType", "1");
        requestProjectList(map);
    }
    
    private void requestProjectList(HashMap<String, Object> map) {
        String serviceUrl = RP.urls.url_sz_employee_pi;
        callOKHttp(serviceUrl, map);
    }
    
    private void callOKHttp(String serviceUrl, HashMap<String, Object> params) {
        OkHttpUtils.get().postAsynHttp(serviceUrl, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(final String e) {
                hasRequestProjeceList = true;
                ToastUtils.shortToast("错误:"+e.toString());
            }
            
            @Override
            public void onSuccess(final String rs) {
                // The reply must be a JSON object holding RSP_BODY.replyInformation; a
                // responseType of "N" means the reply can be used, and any other value shows
                // responseMessage as a toast.
                try {
                    JSONObject jsonObj1 = new JSONObject(rs);// 第一个大括号
                    // If RSP_BODY or replyInformation is missing, the JSONException is shown
                    // and hasRequestProjeceList is still set.
                    JSONObject jsonRsp_body = jsonObj1.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = jsonRsp_body.getJSONObject("replyInformation");
                    
                    if (replyInformation.getString("responseType").equals("N")) {
                        final ArrayList<ProjectInfo> receivedInfos = new ArrayList<ProjectInfo>();
                        // A missing projectList is treated like an empty one and ends in the
                        // empty-list toast.
                        if (jsonRsp_body.has("projectList")) {
                            JSONArray subprojectList = jsonRsp_body.getJSONArray("projectList");
                            for (int i = 0; i < subprojectList.length(); i++) {
                                ProjectInfo subprojectInfo = JsonUtil.getInstance().fromJson(subprojectList.get(i)
                                        .toString(), ProjectInfo.class);
                                receivedInfos.add(subprojectInfo);
                            }
                        }

                        // Only a non-empty list sets isGetOrgData, so after an empty reply the
                        // next tap on the project bar requests the list again.
                        if (receivedInfos.size() > 0) {
                            isGetOrgData = true;
                            checkShowProjectSpinner(receivedInfos);
                        } else {
                            ToastUtils.longToast("项目列表为空");
                        }

                    } else {
                        ToastUtils.longToast(replyInformation.getString("responseMessage"));
                    }
                    // 在主线程、选中项目之后置位：页面轮询不会看到已返回却还没有选中的项目
                    runOnUiThread(() -> hasRequestProjeceList = true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortToast("错误:" + e.getMessage());
                    runOnUiThread(() -> hasRequestProjeceList = true);
                }
            }
        });
    }
    
    /**
     * Does its UI work on the main thread: it selects the first project, builds a new popup over
     * relative_spinner that replaces any earlier one, and opens the popup only if the user tapped
     * the project bar earlier. Choosing a popup item changes the selection and title and reloads
     * the pages.
     */
    private void checkShowProjectSpinner(final ArrayList<ProjectInfo> projectInfos) {
        if (projectInfos == null || projectInfos.size() <= 0) {
            return;
        }
        NLog.i("checkShowProjectSpinner projectInfos:" + projectInfos.size());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first project is selected here without calling refreshViewPager; only a
                // later choice from the popup reloads the pages.
                refreshProjectNumText(projectInfos.get(0));
                PopUpWindowProjectList.ItemClickCallback itemClickCallback = new PopUpWindowProjectList.ItemClickCallback() {
                    @Override
                    public void onGetItem(ProjectInfo projectInfo) {
                        refreshProjectNumText(projectInfo);
                        refreshViewPager();
                    }
                };
                orgPopUpWindow = new PopUpWindowProjectList(PerformanceScoreOrAuditActivity.this, projectInfos, relative_spinner, itemClickCallback);
                if (isClickedProjectListWindow) {
                    orgPopUpWindow.showpopUpWindow();
                }
            }
        });
    }
    
    private void refreshProjectNumText(ProjectInfo selectedProjectInfo) {
        this.selectedProjectInfo = selectedProjectInfo;
        setTopbarSpinner(this.selectedProjectInfo.getProjectName());
    }
    
    /**
     * Clears the loaded flag on every page, then calls initData only on the page now shown.
     */
    private void refreshViewPager() {
       NLog.i("refreshViewPager");
        for (Fragment fragment : mFragments) {
            FragmentScoreOrAudit fagment = (FragmentScoreOrAudit)fragment;
            fagment.setDataLoaded(false);
        }
        FragmentScoreOrAudit currentFragment = getCurrentFragment();
        currentFragment.initData();
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                backPrePage();
                break;
            case R.id.topbar_btn_right:
                showDatePicker();
                break;

            case R.id.check_all:
                checkAll();
                break;
            case R.id.check_reverse_all:
                reverseCheck();
                break;
            case R.id.check_submit:
                oneButtonPass();
                break;
                
            // All three views of the project bar share this handler, so a tap anywhere on the bar
            // toggles the popup.
            case R.id.linear_sp:
            case R.id.tv_spinner_title:
            case R.id.img_spinner_title:
                showProjectSpinner();
                break;
            default:
                break;
        }
    }
    
    private void checkAll() {
        FragmentScoreOrAudit currentFragment = getCurrentFragment();
        currentFragment.checkAll();
    }

    private void reverseCheck() {
        FragmentScoreOrAudit currentFragment = getCurrentFragment();
        currentFragment.reverseCheck();
    }
    
    private void oneButtonPass() {
        FragmentScoreOrAudit currentFragment = getCurrentFragment();
        currentFragment.oneButtonPass();
    }
    
    /**
     * An open popup is closed; otherwise a popup built from a received list is opened; otherwise
     * the list is requested again and isClickedProjectListWindow makes the popup open when the
     * list arrives.
     */
    private void showProjectSpinner() {
       NLog.i("showProjectSpinner");
        if (orgPopUpWindow != null && orgPopUpWindow.isShow()) {
            orgPopUpWindow.dismissWindow();
        } else if (isGetOrgData && orgPopUpWindow != null) {
            orgPopUpWindow.showpopUpWindow();
        } else {
            isClickedProjectListWindow = true;
            initAndShowProjectListWindow();
        }
    }

    private void showDatePicker() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        DatePicker picker = new DatePicker(context);

        // The picker expects months counted from 1, while Calendar counts from 0, so one is added.
        picker.setDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
        picker.setMode(DPMode.SINGLE);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setFestivalDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                
                formatAndSetSelectedDate(date.toString());
                dialog.dismiss();
            }
        });
//在对话框的window中显示picker控件
        android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, lp);
        //设置对话框的位置为居中
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void formatAndSetSelectedDate(String date) {
        // Only text shaped like 4 digits, dash, 1 or 2 digits, dash, 1 or 2 digits is accepted;
        // anything else is ignored and nothing is reloaded. The day part is dropped, and a month
        // of 7 becomes Calendar month 6 and the text -07.
        if(date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            String[] split = date.split("-");
            int currentYear = Integer.parseInt(split[0]);
            int currentMonth = Integer.parseInt(split[1]);
            // The day is set to 1 before the month, so a current day of 31 combined with a chosen
            // 30-day month does not roll over into the next month.
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.set(Calendar.YEAR, currentYear);
            mCalendar.set(Calendar.MONTH, currentMonth-1);
            selectedDate = (String) DateFormat.format("yyyy-MM", mCalendar);
            refreshViewPager();
        }
    }
    
    /**
     * Asks pagerAdapter for the item at the current index and casts it, so every page in
     * mFragments must be a FragmentScoreOrAudit.
     */
    private FragmentScoreOrAudit getCurrentFragment() {
        int currentPageItem = viewpager_performance.getCurrentItem();
       NLog.i("refreshViewPager ==currentPageItem:"+currentPageItem);
        FragmentScoreOrAudit currentFragment = (FragmentScoreOrAudit) pagerAdapter.getItem(currentPageItem);

        return currentFragment;
    }
    
    /**
     * Returns the month in yyyy-MM form; getSelectedProjectInfo returns null until a non-empty
     * project list has been received.
     */
    public String getSelectedDate() {
        return selectedDate;
    }
    public ProjectInfo getSelectedProjectInfo() {
        return selectedProjectInfo;
    }
    private void backPrePage() {
        finish();
    }
    
    @Override
    public void finish() {
        super.finish();
       NLog.i("PerformanceScoreOrAuditActivity:finish");
        // The flag is set even if the project request is still running.
        hasRequestProjeceList = true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       NLog.i("PerformanceScoreOrAuditActivity:onActivityResult");
        refreshViewPager();
    }
}
