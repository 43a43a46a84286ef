/*
 * Edits one week's report text and its seven daily hour values, then posts them and returns to the
 * launching screen when the server reports success. start fills the edit box and the hour labels
 * from the WeekRecord in the intent, then raises the keyboard after a delay. Tapping an hour label
 * opens a picker that rewrites that label. Saving rebuilds the record's hour list from the labels,
 * joins the hours with '@' and posts them with the content and the week's date range.
 */
package com.velnotia.dayrecord.weekly;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.WorkHourDialog;
import com.velnotia.dayrecord.weekly.bean.WeekRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WeeklyReportEditActivity extends BaseActivity {

    /**
     * 编辑框
     */
    @Bind(R.id.form_dayrecord_edit)
    EditText dayRecordEdit;
    /**
     * 实体类
     */
    private WeekRecord mRecord;

    /**
     * Starts this screen for a result under the staff-edit request code; start expects the record
     * under the same extra key.
     */
    public static void startActivityForResult(WeeklyReportActivity context, WeekRecord weekRecord) {
        Intent intent = new Intent(context, WeeklyReportEditActivity.class);
        intent.putExtra("weekRecord", weekRecord);
        context.startActivityForResult(intent, ActivityCodeManager.WEEKLYREPORT_ACTIVITY_REQUEST_STAFF_EDIT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekly_report_edit;
    }

    @Override
    protected void start() {
        mRecord = (WeekRecord) getIntent().getSerializableExtra("weekRecord");
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.weekly_report_edit_title));
        // Both empty content and the literal text "null" open as an empty box; the next line then
        // places the cursor at the end.
        dayRecordEdit.setText(TextUtils.isEmpty(mRecord.getContent()) || mRecord.getContent().equals("null") ? "" : mRecord.getContent());
        dayRecordEdit.setSelection(dayRecordEdit.getText().toString().length());
        setRightIcon(R.drawable.icon_save);
        dayRecordEdit.setEnabled(true);
        showSoftInputFromWindow();
        // Finds each hour label by adding i to the first label's id, which assumes the seven ids
        // are consecutive; the record must carry no more logs than there are labels.
        for (int i = 0; i < mRecord.getDateAndLogs().size(); i++) {
            TextView text = (TextView) findViewById(R.id.form_calendar_week_hour_1 + i);
            text.setText(String.valueOf((mRecord.getDateAndLogs().get(i).getWorkHour())));
        }
    }

    /**
     * 弹出软键盘
     */
    public void showSoftInputFromWindow() {
        dayRecordEdit.setFocusable(true);
        dayRecordEdit.setFocusableInTouchMode(true);
        dayRecordEdit.requestFocus();
        Timer timer = new Timer();
        // Runs once on a Timer thread after 998 ms and asks the input manager to show the keyboard
        // for the box that took focus above.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) dayRecordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dayRecordEdit, 0);
            }

        }, 998);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                // Hides the keyboard before finishing, so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dayRecordEdit.getWindowToken(), 0);
                finish();
                break;
            case R.id.topbar_btn_right:
                startCommitRecord();
                break;
            case R.id.form_calendar_week_hour_1:
            case R.id.form_calendar_week_hour_2:
            case R.id.form_calendar_week_hour_3:
            case R.id.form_calendar_week_hour_4:
            case R.id.form_calendar_week_hour_5:
            case R.id.form_calendar_week_hour_6:
            case R.id.form_calendar_week_hour_7:
                TextView hourText = (TextView) view;
                // The label must hold a plain integer or parseInt throws; that value is passed to
                // the dialog.
                int i = Integer.parseInt(hourText.getText().toString());
                WorkHourDialog.create(this, i, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The picked position itself becomes the new hour, so picking position 8
                        // writes "8".
                        int selectedId = i;
                        ((TextView) hourText).setText(String.valueOf(selectedId));

                    }
                }).show();
                break;
        }
    }

    /**
     * 判断是否为有效记录
     */
    private void startCommitRecord() {
        String inputRecord = dayRecordEdit.getText().toString();
        //如果内容存在就提交
        if (!TextUtils.isEmpty(inputRecord)) {
            // Save type 1 is what makes a successful reply close the screen in commitDayRecord.
            mRecord.setContent(inputRecord);
            mRecord.setSave_type(1);
            List<WeekRecord.DateAndLogsBean> dateAndLogs = new ArrayList<>();
            // Always rebuilds seven logs from the labels and replaces the record's list; each new
            // entry carries only the hour text.
            for (int i = 0; i < 7; i++) {
                WeekRecord.DateAndLogsBean workLog = new WeekRecord.DateAndLogsBean();
                TextView text = (TextView) findViewById(R.id.form_calendar_week_hour_1 + i);
                workLog.setWorkHour(text.getText().toString());
                dateAndLogs.add(workLog);
            }
            mRecord.setDateAndLogs(dateAndLogs);
            commitDayRecord(mRecord);
        } else {
            ToastUtils.longToast("没有找到可提交的内容哦~");
        }

    }

    /**
     * 保存记录
     *
     * @param mRecord
     */
    private void commitDayRecord(final WeekRecord mRecord) {
        // Joins the hours with '@': labels 8,8,8,8,8,0,0 give "8@8@8@8@8@0@0" once the trailing
        // '@' is dropped below, which needs at least one log.
        StringBuilder workHours = new StringBuilder();
        for (WeekRecord.DateAndLogsBean workLog : mRecord.getDateAndLogs()) {
            workHours.append(workLog.getWorkHour()).append("@");
        }
        HashMap<String, Object> params = new HashMap<>();
        // The week range is sent as the start and end dates joined by '@'.
        params.put("logRecordDate", mRecord.getStartDate() + "@" + mRecord.getEndDate());
        params.put("logContents", mRecord.getContent());
        params.put("workHours", workHours.substring(0, workHours.length() - 1));
        params.put("typeName", mRecord.getSave_type());
        OkHttpUtils.get().postAsynHttp(RP.urls.url_dayrecord_commit, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String responseData) {
                NLog.i("onResponse:" + responseData);
                try {
                    // Only an errorMessage equal to "success" counts; any other value does
                    // nothing, and a reply that is not JSON or lacks that key is only printed.
                    JSONObject json = new JSONObject(responseData);
                    String result = json.getString("errorMessage");
                    if ("success".equals(result)) {
                        if (mRecord.getSave_type() == 1) {
                            backPrePage();
                        } else {
                            // Other save types keep the screen open and mark the record as no
                            // longer being edited.
                            mRecord.setIfEdit("false");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {
                NLog.i("onFailure:" + e);
                ToastUtils.longToast(R.string.dayrecord_save_error);
            }
        });
    }


    /**
     * 返回到前一页
     */
    private void backPrePage() {
        // Returns the launching intent as the result data; the edited record is not put into it
        // here.
        Intent intent = getIntent();
        // Hands the launching intent back to the caller with RESULT_CANCELED.
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
