/*
 * Shows one platform weekly log as an eleven-row form, loads it for a chosen day and posts edits
 * back. Starting the screen loads the log for the current day, and the top-right calendar icon
 * opens a date picker whose choice reloads the form for that day. Loaded and edited values live in
 * mlog: each row's text watcher writes its field into mlog, and the save button posts all the
 * fields. Both kinds of request go through callbackFor, which tags the shared requestCallback with
 * the request type before it runs, so the shared callback knows whether to parse a list or confirm
 * a save.
 */
package com.velnotia.dayrecord.weekly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.velnotia.dayrecord.weekly.bean.MPlatformLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyReportPlatformActivity extends BaseActivity {

    /**
     * Type tags handed to callbackFor and compared with equals in the shared callback.
     */
    private static final String POST_RECORD_SAVE = "dayrecord_save";
    private static final String POST_RECORD_COMMIT = "dayrecord_commit";
    private static final String POST_RECORD_LIST = "dayrecord_list";
    @Bind(R.id.form_pflog_list)
    ListView mlv;
    @Bind(R.id.form_pflog_btn)
    Button msavebtn;
    @Bind(R.id.form_pflog_date)
    TextView form_pflog_date;
    @Bind(R.id.dx_txt_des)
    TextView dx_txt_des;

    /**
     * Set to the type of the request that a response answers, just before the shared callback
     * runs for it. The shared callback branches on it.
     */
    private Object requestType = "";

    /**
     * Record shown in the form. It is null until a list response arrives, and null again whenever
     * a response holds no records; row editing and the save button both depend on it.
     */
    MPlatformLog mlog;
    /**
     * Selected day. Each list request advances it one day after formatting the start date, so
     * between requests it sits one day past the day last requested.
     */
    Calendar mCalendar = Calendar.getInstance();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WeeklyReportPlatformActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekly_report_platform;
    }

    /**
     * Order matters: the adapter must exist before initData, because its response calls
     * notifyDataSetChanged on the list's adapter.
     */
    @Override
    protected void start() {
        initViews();
        initAdapter();
        initData();
    }

    private void initViews() {
        setTitle(getString(R.string.main_function_item_05));
        setLeftIcon(R.drawable.icon_btn_back);
        setRightIcon(R.drawable.icon_canendar);
    }

    private void initAdapter() {

        // Rows are fixed rather than driven by a list. Each position from 0 to 10 maps to one
        // MPlatformLog field, both when filling a row and when writing its edits back.
        mlv.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                // Eleven rows, matching cases 0 to 10 in both switches below.
                return 11;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = null;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_item_platsave,
                            null);
                }

                TextView text = (TextView) view.findViewById(R.id.form_pflog_tip);
                // item titles are consecutive string resources
                String title = parent.getResources().getString(2131296455 + position);
                text.setText(title);

                final EditText edit = (EditText) view.findViewById(R.id.form_pflog_edit);
                // Rows accept input only while a record is loaded and reports itself editable. In
                // that case the hint joins the input tip with the row title.
                edit.setEnabled(mlog != null && mlog.isEditable());
                String tip = parent.getResources().getString(R.string.inputtip);
                if (mlog != null && mlog.isEditable())
                    edit.setHint(tip + title);
                else
                    edit.setText("");

                // Fills the row from the matching field; positions 3 and 4 also switch the
                // keyboard to digits.
                if (mlog != null) {
                    switch (position) {
                        case 0:
                            edit.setText(mlog.getBidding());
                            break;
                        case 1:
                            edit.setText(mlog.getThisWeekPsaleCondition());
                            break;
                        case 2:
                            edit.setText(mlog.getFutureBidding());
                            break;
                        case 3:
                            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            edit.setText(mlog.getConfirmRevenue());
                            break;
                        case 4:
                            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            edit.setText(mlog.getAccumulativeRevenue());
                            break;
                        case 5:
                            edit.setText(mlog.getProblem());
                            break;
                        case 6:
                            edit.setText(mlog.getKeyMemeber());
                            break;
                        case 7:
                            edit.setText(mlog.getTraining());
                            break;
                        case 8:
                            edit.setText(mlog.getPatent());
                            break;
                        case 9:
                            edit.setText(mlog.getCoordinate());
                            break;
                        case 10:
                            edit.setText(mlog.getSuggestion());
                            break;
                    }
                } else {
                    edit.setText("");
                }

                // Each change is copied straight into mlog, so saveRecord sends what the rows
                // currently show without reading the views again.
                edit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        NLog.i("afterTextChanged  " + str);
                        switch (position) {
                            case 0:
                                mlog.setBidding(str);
                                break;
                            case 1:
                                mlog.setThisWeekPsaleCondition(str);
                                break;
                            case 2:
                                mlog.setFutureBidding(str);
                                break;
                            case 3:
                                mlog.setConfirmRevenue(str);
                                break;
                            case 4:
                                mlog.setAccumulativeRevenue(str);
                                break;
                            case 5:
                                mlog.setProblem(str);
                                break;
                            case 6:
                                mlog.setKeyMemeber(str);
                                break;
                            case 7:
                                mlog.setTraining(str);
                                break;
                            case 8:
                                mlog.setPatent(str);
                                break;
                            case 9:
                                mlog.setCoordinate(str);
                                break;
                            case 10:
                                mlog.setSuggestion(str);
                                break;
                        }
                    }
                });
                return view;
            }
        });

    }

    /**
     * Formats the current day as the start date, then moves mCalendar one day forward to format
     * the end date.
     */
    private void initData() {
        String start_date = (String) DateFormat.format("yyyy-MM-dd", mCalendar);
        mCalendar.add(Calendar.DAY_OF_YEAR, +1);
        String end_date = (String) DateFormat.format("yyyy-MM-dd", mCalendar);
        requestRecordList(new String[]{start_date, end_date});
    }

    /**
     * Back closes the screen, the calendar icon opens the date picker, and the save button posts
     * the loaded record. With no record loaded, a tap on save does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_btn_right:
                showDialog();
                break;

            case R.id.form_pflog_btn:
                if (mlog != null) {
                    saveRecord(mlog);
                }
                break;
        }
    }

    private void showDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        DatePicker picker = new DatePicker(this);
        // Calendar months count from zero, so one is added for the picker. The picker opens on the
        // month mCalendar holds, which the last request left one day past its start date.
        picker.setDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
        picker.setMode(DPMode.SINGLE);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setFestivalDisplay(false);
        picker.setDeferredDisplay(false);

        // Picking a date reloads the form for that day and then closes the dialog.
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                WeeklyReportPlatformActivity.this.requestSpeciallyData(date);
                dialog.dismiss();
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Called from the network callback, so the view updates are posted to the UI thread. mlog is
     * cleared at once, and the first record, if any, replaces it inside the posted task.
     */
    private void refreshFormContent(final List<MPlatformLog> list) {
        mlog = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first record is shown. An empty list blanks the date and shows the
                // placeholder description instead.
                if (!list.isEmpty()) {
                    mlog = list.get(0);
                    dx_txt_des.setText(R.string.pflog_report_date);
                    form_pflog_date.setText(mlog.getPlanDate());
                } else {
                    form_pflog_date.setText(" ");
                    dx_txt_des.setText(R.string.platform_none);
                }
                ((BaseAdapter) mlv.getAdapter()).notifyDataSetChanged();

                // 相应的修改底部按钮的显示隐藏
                if (mlog != null && mlog.isEditable())
                    msavebtn.setVisibility(View.VISIBLE);
                else
                    msavebtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Accepts a four-digit year and a one- or two-digit month and day; any other string is ignored
     * and no request is made. The month is reduced by one because Calendar months start at zero,
     * so a picked month of 1 sets month 0.
     */
    private void requestSpeciallyData(String value) {
        if (value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            String[] dates = value.toString().split("-");

            int year = Integer.parseInt(dates[0]);
            int month = Integer.parseInt(dates[1]);
            int day = Integer.parseInt(dates[2]);

            // 切换日期
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month - 1);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);

            // Same step as initData: format the chosen day, then move one day forward.
            String start_date = (String) DateFormat.format("yyyy-MM-dd", mCalendar);
            mCalendar.add(Calendar.DAY_OF_YEAR, +1);
            String end_date = (String) DateFormat.format("yyyy-MM-dd", mCalendar);
            requestRecordList(new String[]{start_date, end_date});
        }
    }

    /**
     * The server receives the start date as weekDate, and the response is handled as a list.
     */
    private void requestRecordList(String[] dates) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("weekDate", dates[0]);
        callOKHttpForRequest(RP.urls.url_pflog_list, params, callbackFor(POST_RECORD_LIST));
    }

    /**
     * Sends the eleven form fields, the record's plan date as weekDate and a fixed status of 200.
     * The response is handled as a save.
     */
    private void saveRecord(MPlatformLog record) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bidding", record.getBidding());
        params.put("thisWeekPsaleCondition", record.getThisWeekPsaleCondition());
        params.put("futureBidding", record.getFutureBidding());
        params.put("confirmRevenue", record.getConfirmRevenue());
        params.put("accumulativeRevenue", record.getAccumulativeRevenue());
        params.put("problem", record.getProblem());
        params.put("keyMemeber", record.getKeyMemeber());
        params.put("training", record.getTraining());
        params.put("patent", record.getPatent());
        params.put("coordinate", record.getCoordinate());
        params.put("suggestion", record.getSuggestion());

        params.put("weekDate", record.getPlanDate());
        params.put("status", "200");
        callOKHttpForRequest(RP.urls.url_pflog_save, params, callbackFor(POST_RECORD_SAVE));
    }

    /**
     * Shared handler for every request of this screen. It relies on the callbackFor wrapper
     * setting requestType just before each call, and the view work inside it is posted to the UI
     * thread.
     */
    OkHttpUtils.RequestCallback requestCallback = new OkHttpUtils.RequestCallback() {
        @Override
        public void onSuccess(String responseData) {
            NLog.i("onResponse:" + responseData);

            // A list response must be a JSON array of record objects, and each object is mapped to
            // MPlatformLog. If parsing throws, the stack trace is printed and the form is left as
            // it was.
            if (POST_RECORD_LIST.equals(requestType)) {

                try {
                    List<MPlatformLog> records = new ArrayList<>();
                    JSONArray json = new JSONArray(responseData);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject json_record = json.getJSONObject(i);
                        MPlatformLog record = JsonUtil.getInstance().fromJson(json_record.toString(), MPlatformLog.class);
                        records.add(record);
                    }
                    refreshFormContent(records);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (POST_RECORD_SAVE.equals(requestType)) {

                // The status is set to 200, the same value saveRecord sent. The rows and the save
                // button are then recomputed from isEditable on the UI thread.
                ToastUtils.longToast(R.string.pro_weekly_save_success);
                mlog.setStatus("200");// 已保存，不能再编辑

                //提交成功之后刷新页面
                mlv.post(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseAdapter) mlv.getAdapter()).notifyDataSetChanged();

                        // 相应的修改底部按钮的显示隐藏
                        if (mlog.isEditable())
                            msavebtn.setVisibility(View.VISIBLE);
                        else
                            msavebtn.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Any failed request, including a list load, shows the save error message.
        @Override
        public void onFailure(String e) {
            NLog.i("onFailure:" + e);
            toast(getString(R.string.pro_weekly_save_error));
        }
    };

    /**
     * Posts the parameters asynchronously, and the callback receives the response body as a
     * string.
     */
    private void callOKHttpForRequest(String url, HashMap<String, Object> bodyParams, OkHttpUtils.RequestCallback requestCallback) {
        OkHttpUtils.get().postAsynHttp(url, bodyParams, requestCallback);
    }

    /**
     * Wraps the shared callback for one request type. Setting requestType and running the shared
     * callback happen under one lock, so two responses arriving together cannot swap tags between
     * the assignment and the branch. Failures skip the tag, since onFailure does not read it.
     */
    private OkHttpUtils.RequestCallback callbackFor(final Object type) {
        return new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String responseData) {
                synchronized (requestCallback) {
                    requestType = type;
                    requestCallback.onSuccess(responseData);
                }
            }

            @Override
            public void onFailure(String e) {
                requestCallback.onFailure(e);
            }
        };
    }
}
