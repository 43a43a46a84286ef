/*
 * Edits one project weekly report received from the caller and posts it back to the server. The
 * report arrives as a serializable extra and fills five text fields and the date range, and the
 * fields are editable only when its status is 100. The top-right icon saves: the fields are copied
 * into the report and posted, and on a success reply the screen returns RESULT_OK to the caller
 * and closes.
 */
package com.velnotia.dayrecord.weekly;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.velnotia.dayrecord.weekly.bean.MProWeeklyInfo;

import java.util.HashMap;

public class WeeklyReportProjectEditActivity extends BaseActivity {

    //报表信息实体类
    MProWeeklyInfo pro_info;

    /**
     * Opened for a result, so the caller learns through its result callback that a save succeeded.
     */
    public static void startActivityForResult(WeeklyReportActivity context, MProWeeklyInfo pro_info) {
        Intent intent = new Intent(context, WeeklyReportProjectEditActivity.class);
        intent.putExtra("pro_info", pro_info);
        context.startActivityForResult(intent, ActivityCodeManager.WEEKLYREPORT_ACTIVITY_REQUEST_PROJECT_EDIT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekly_report_project_edit;
    }

    /**
     * Requires the pro_info extra, and the date label joins the start and end dates with a double
     * dash. Any status other than 100 leaves all five fields read-only.
     */
    @Override
    protected void start() {
        setTitle(getString(R.string.pro_weekly_edit_title));
        setLeftIcon(R.drawable.icon_btn_back);
        setRightIcon(R.mipmap.submmit);

        pro_info = (MProWeeklyInfo) getIntent().getSerializableExtra("pro_info");
        edit_time.setText(pro_info.getStartDate() + "——" + pro_info.getEndDate());
        initProWContent(pro_info);

        if ("100".equals(pro_info.getStatus())) {
            setIfCanEdit(true);
        } else {
            setIfCanEdit(false);
        }
    }

    /**
     * Null or empty values show as empty text. The cursor goes to the end of the first field by
     * using the length of that same formatted text, so an empty value gives position 0.
     */
    private void initProWContent(MProWeeklyInfo info) {
        et_content_00.setText(getFormatContent(info.getThisWeekWorks()));
        et_content_01.setText(getFormatContent(info.getNextWeekWorks()));
        et_content_02.setText(getFormatContent(info.getProjectRisk()));
        et_content_03.setText(getFormatContent(info.getCoordinate()));
        et_content_04.setText(getFormatContent(info.getSuggestion()));
        //设置光标置于末尾
        et_content_00.setSelection(getFormatContent(info.getThisWeekWorks()).length());
    }

    private void setIfCanEdit(boolean flag) {
        et_content_00.setEnabled(flag);
        et_content_01.setEnabled(flag);
        et_content_02.setEnabled(flag);
        et_content_03.setEnabled(flag);
        et_content_04.setEnabled(flag);
    }

    @Bind(R.id.et_prow_content_00)
    EditText et_content_00;
    @Bind(R.id.et_prow_content_01)
    EditText et_content_01;
    @Bind(R.id.et_prow_content_02)
    EditText et_content_02;
    @Bind(R.id.et_prow_content_03)
    EditText et_content_03;
    @Bind(R.id.et_prow_content_04)
    EditText et_content_04;
    @Bind(R.id.edit_time)
    TextView edit_time;

    /**
     * Returns the empty string for null or empty input and the input itself otherwise, which lets
     * saveProw cast the result back to String.
     */
    public CharSequence getFormatContent(String content) {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    /**
     * Back closes without saving, and the right icon saves.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_btn_right:
                saveProw();
                break;
        }
    }

    private void saveProw() {
        // Only an editable report (status "100") may be saved.
        if (!"100".equals(pro_info.getStatus())) {
            return;
        }
        // Sum of the five text lengths; zero means every field is blank and nothing is sent. For
        // lengths 0, 4, 0, 0, 0 the sum is 4, so the report is saved and the four blank fields are
        // stored as empty strings.
        int i = et_content_00.length() + et_content_01.length() + et_content_02.length() + et_content_03.length() + et_content_04.length();
        if (i != 0) {
            pro_info.setThisWeekWorks((String) getFormatContent(et_content_00.getText().toString()));
            pro_info.setNextWeekWorks((String) getFormatContent(et_content_01.getText().toString()));
            pro_info.setProjectRisk((String) getFormatContent(et_content_02.getText().toString()));
            pro_info.setCoordinate((String) getFormatContent(et_content_03.getText().toString()));
            pro_info.setSuggestion((String) getFormatContent(et_content_04.getText().toString()));

            //设置状态
            pro_info.setStatus("100");

            // The report is sent with status 100, the value checked on entry.
            saveDayRecord(pro_info);
        } else {
            ToastUtils.longToast(R.string.pro_weekly_null);
        }
    }

    /**
     * The parameters come from pro_info, which is the same object saveProw passes in as mRecord.
     */
    private void saveDayRecord(MProWeeklyInfo mRecord) {
        //请求参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("weekId", pro_info.getId());
        params.put("weekStatus", pro_info.getStatus());
        params.put("weekThis", pro_info.getThisWeekWorks());
        params.put("weekNext", pro_info.getNextWeekWorks());
        params.put("weekRisk", pro_info.getProjectRisk());
        params.put("weekCoor", pro_info.getCoordinate());
        params.put("weekSuggest", pro_info.getSuggestion());
        //请求接口
        OkHttpUtils.get().postAsynHttp(RP.pro_weekly.save_pro_url, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String responseData) {
                NLog.i("onResponse:" + responseData);
                try {
                    // Only a body that is exactly success counts as saved. Any other body shows
                    // the error message and keeps the screen open.
                    if ("success".equals(responseData)) {
                        ToastUtils.longToast(R.string.pro_weekly_save_success);
                        backPrePage();
                    } else {
                        ToastUtils.longToast(R.string.pro_weekly_save_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {
                NLog.i("onFailure:" + e);
                ToastUtils.longToast(R.string.pro_weekly_save_error);
            }
        });
    }

    /**
     * 处理返回事件
     */
    private void backPrePage() {
        // Hands the launching intent back as the result data with RESULT_OK, then closes the
        // screen.
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
