/*
 * Shows one project's daily work-report screen and sends reports to the server. start fills the
 * header from the ProjectInfo extra, puts today in both range fields and calls requestDetails,
 * while the submit button stays disabled until that reply arrives. onClick opens dialogs for the
 * report text, hour count, date range and overtime, then sends a report over the range
 * (requestCards) or a single report with overtime (requestCard). Each reply becomes a Message for
 * the shared handler, which toasts an error (what 1), fills count and text (what 2) or opens the
 * success dialog (what 3).
 */
package com.velnotia.dayrecord.performanceSystem.checking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.common_views.PickerView;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;
import com.velnotia.dayrecord.performanceSystem.bean.WifiInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaogongCheckingActivity extends BaseActivity {

    @Bind(R.id.pm_name)
    TextView pm_name;

    @Bind(R.id.pm_no)
    TextView pm_no;

    @Bind(R.id.card_data)
    TextView card_data;

    @Bind(R.id.counts)
    TextView counts;

    @Bind(R.id.work_info)
    TextView work_info;

    @Bind(R.id.push_card)
    Button push_card;

    @Bind(R.id.relative_baoGongTime)
    RelativeLayout relative_baoGongTime;

    @Bind(R.id.tv_time)
    TextView tv_time;

    @Bind(R.id.date_start)
    TextView date_start;

    @Bind(R.id.date_end)
    TextView date_end;

    /**
     * Read from the intent in start; every request reads projectNo from it, so a missing extra
     * fails there first.
     */
    private ProjectInfo projectInfo;
    /**
     * Holds the overtime text from the overtime dialog until requestCard reads it; it is only set
     * right before that call.
     */
    String over_work_time = "";
    /**
     * Created during activity construction, so it delivers messages on the thread that built the
     * activity; the network callbacks post here instead of changing views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 1 carries a plain message string, either the server's responseMessage or a
                // fixed fallback text.
                case 1:
                    String result = (String) msg.obj;
                    toast(result);
                    break;
                // what 2 is sent only by requestDetails and carries a map with the keys wifiInfos,
                // punchCardCount and workInfo.
                case 2:
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    ArrayList<WifiInfo> wifiInfos = (ArrayList<WifiInfo>) map.get("wifiInfos");
                    String punchCardCount = (String) map.get("punchCardCount");
                    String workInfoStr = (String) map.get("workInfo");
                    counts.setText(punchCardCount);
                    // JSONObject.getString turns a JSON null into the text "null", so that text is
                    // checked for as well as a Java null.
                    if(workInfoStr != null && !workInfoStr.equals("null")){
                        work_info.setText(workInfoStr);
                    }else{
                        work_info.setText("");
                    }

                    // This is the first point where submission is allowed, because start disables
                    // the button until the details have loaded.
                    push_card.setEnabled(true);
                    push_card.setBackgroundResource(R.drawable.icon_punch_card);
                    break;
                // what 3 means the server answered with responseType "N" after a submit; the
                // dialog's button leads to the btn_know case in onClick.
                case 3:
                    // Stored in a field because onClick later needs the same builder to dismiss
                    // this dialog.
                    builder_know = new MyDialog.Builder(BaogongCheckingActivity.this);
                    View inflate = getLayoutInflater().inflate(R.layout.mydialog_card_ok, null);
                    builder_know.setContentView(inflate);
                    Button btn_know = (Button) inflate.findViewById(R.id.btn_know);
                    TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
                    tv_message.setText("报工成功！");
                    btn_know.setOnClickListener(BaogongCheckingActivity.this);
                    // The reply can arrive after the activity started finishing, and showing a
                    // dialog then would fail, so it is skipped.
                    if (!isFinishing()) {
                        builder_know.create().show();
                    }
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_baogong_checking;
    }

    @Override
    protected void start() {
        // The intent must carry a ProjectInfo under "projectInfo"; without it the next line
        // throws.
        projectInfo = (ProjectInfo) getIntent().getSerializableExtra("projectInfo");
        pm_name.setText(projectInfo.projectName);
        pm_no.setText(projectInfo.projectNo);
        // Two formats are used: this one is only for display, while the range fields use
        // yyyy-MM-dd because compare_date and the server read that format.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        card_data.setText(str);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(curDate);
        date_end.setText(format);
        // Both ends start on the same day, which compare_date accepts as a valid range.
        date_start.setText(format);
        date_start.setOnClickListener(this);
        date_end.setOnClickListener(this);


        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("移动考勤");
        setRightText("加班");
        requestDetails();
        relative_baoGongTime.setOnClickListener(this);
        push_card.setOnClickListener(this);
        work_info.setOnClickListener(this);

        // This runs right after the asynchronous request is started, so the button starts disabled
        // and only case 2 of the handler enables it.
        push_card.setEnabled(false);
    }

    /**
     * Only year and month are read from it, to open the date picker on the month that was current
     * when the activity was created.
     */
    private Calendar mCalendar = Calendar.getInstance();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_card: {
                // The report text must be filled before a range submission; an empty TextView
                // yields "", which blocks it here.
                if (work_info.getText().toString().equals("")) {
                    toast("请先填写报工说明");
                } else {
                    MyDialog.Builder builder = new MyDialog.Builder(BaogongCheckingActivity.this);
                    builder.setTitle("提示");
                    View piliang_inflate = getLayoutInflater().inflate(R.layout.mydialog_piliang_baogong, null);
                    TextView tv_text1 = (TextView) piliang_inflate.findViewById(R.id.tv_text1);
                    // The confirmation repeats the range exactly as shown, which is the same text
                    // requestCards sends.
                    tv_text1.setText("确定提交 " + date_start.getText().toString() + " 至 " + date_end.getText().toString() + " 的报工吗？");
                    builder.setContentView(piliang_inflate);
                    builder.setPositiveButton("确定提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface
                                                    dialog, int which) {
                            requestCards();
                            dialog.dismiss();
                        }
                    })
                            .setNegativeButton("取消", new DialogInterface.
                                    OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
            break;
            // The chosen value is only shown in tv_time; requestCards and requestCard read it back
            // from there when sending.
            case R.id.relative_baoGongTime: {
                final MyDialog.Builder builder_time = new MyDialog.Builder(BaogongCheckingActivity.this);
                builder_time.setTitle("请选择报工时长");
                View view = getLayoutInflater().inflate(R.layout.mydialog_bg_time, null);
                builder_time.setContentView(view);
                final PickerView picker = (PickerView) view.findViewById(R.id.picker);
                ArrayList<String> strings = new ArrayList<>();
                strings.add("1");
                strings.add("2");
                strings.add("3");
                strings.add("4");
                strings.add("5");
                strings.add("6");
                strings.add("7");
                strings.add("8");
                strings.add("9");
                strings.add("10");
                strings.add("11");
                strings.add("12");
                // The list holds twelve hour counts plus one non-numeric entry, "满勤", which is
                // kept as it is while the numbers get a unit suffix.
                strings.add("满勤");
                picker.setData(strings);
                // Index 0 preselects "1", so pressing confirm without scrolling sets one hour.
                picker.setSelected(0);
                builder_time.setNegativeButton("取消", new DialogInterface.
                        OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (picker.getSelected().equals("满勤")) {
                            tv_time.setText(picker.getSelected());
                        } else {
                            // The "小时" suffix is stripped again before sending, so the server gets
                            // the bare number.
                            tv_time.setText(picker.getSelected() + "小时");
                        }
                    }
                }).create().show();
            }
            break;
            case R.id.date_start:
                // Both date fields share showDatePicker, which rechecks the whole range after
                // every pick.
                showDatePicker(date_start);
                break;
            case R.id.date_end:
                showDatePicker(date_end);
                break;
            case R.id.work_info:
                // The dialog result is written straight into work_info, which both submit paths
                // then read.
                TextDialog("请输入报工说明", work_info);
                break;
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_tv_right:
                // Overtime uses the same rule as the normal submit: no report text, no request.
                if (work_info.getText().toString().equals("")) {
                    toast("请先填写报工说明");
                } else {
                    MyDialog.Builder builder_right = new MyDialog.Builder(BaogongCheckingActivity.this);
                    builder_right.setTitle("请输入加班时长");
                    View view_right = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
                    builder_right.setContentView(view_right);
                    final EditText edit_in_right = (EditText) view_right.findViewById(R.id.edit_in);
                    edit_in_right.setHint("加班只提交当日报工");
                    // A numeric keyboard is set, but the text is still sent as typed, and an empty
                    // entry becomes "0" in requestCard.
                    edit_in_right.setInputType(InputType.TYPE_CLASS_NUMBER);
                    builder_right.setNegativeButton("取消", new DialogInterface.
                            OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("提交加班", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The value is saved in the field before requestCard runs, because
                            // requestCard reads the field, not the dialog.
                            over_work_time = edit_in_right.getText().toString();
                            requestCard();
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
            // This button exists only in the success dialog from handler case 3, so builder_know
            // has been set by the time it is clicked.
            case R.id.btn_know:
                builder_know.DialogDismiss();
                finish();
                break;
        }
    }

    /**
     * Sends a report for every day from date_start to date_end, with overtime fixed at "0"; unlike
     * requestCard, it sends no templateTypeName.
     */
    private void requestCards() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("employeeId", RP.user_info.user_name);
        params.put("projectNo", projectInfo.projectNo);
        params.put("startDateStr", date_start.getText().toString());
        params.put("endDateStr", date_end.getText().toString());
        // tv_time holds either "满勤" or a number with "小时"; for example, "3小时" is sent as "3".
        if (tv_time.getText().toString().equals("满勤")) {
            params.put("baoGongTime", "满勤");
        } else {
            String o_time = tv_time.getText().toString().replace("小时", "");
            params.put("baoGongTime", o_time);
        }
        params.put("punchPlace", "");
        params.put("workInfo", work_info.getText().toString());
        params.put("overTime", "0");

        params.put("puncCardFlag", "1");

        // Both reply branches go through the handler, so views change only on the handler's
        // thread; onFailure shows its toast directly.
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_insert_punchs, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject RSP_BODY = jsonObject.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = RSP_BODY.getJSONObject("replyInformation");
                    Message message = new Message();
                    // responseType "N" is treated as success; any other value shows the server's
                    // responseMessage.
                    if (replyInformation.getString("responseType").equals("N")) {
                        message.what = 3;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed still reaches the user as a message, because
                    // the request may already have been stored.
                    handler.obtainMessage(1, "报工提交结果未知，请稍后核实").sendToTarget();
                }
            }
        });
    }

    /**
     * Set in handler case 3 and used by the btn_know click to close the success dialog before
     * finishing.
     */
    private MyDialog.Builder builder_know;

    /**
     * Sends a single report that includes the overtime from over_work_time, along with
     * templateTypeName, which requestCards does not send.
     */
    private void requestCard() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeeId", RP.user_info.user_name);
        map.put("projectNo", projectInfo.projectNo);
        map.put("punchPlace", "");
        map.put("workInfo", work_info.getText().toString());
        map.put("templateTypeName", projectInfo.templateTypeName);
        map.put("puncCardFlag", "1");
        if (tv_time.getText().toString().equals("满勤")) {
            map.put("baoGongTime", "满勤");
        } else {
            String o_time = tv_time.getText().toString().replace("小时", "");
            map.put("baoGongTime", o_time);
        }
        // A null or empty overtime entry is sent as "0", the same value requestCards always uses.
        if (over_work_time == null || over_work_time.equals("")) {
            map.put("overTime", "0");
        } else {
            map.put("overTime", over_work_time);
        }

        // Posts to a different endpoint than requestCards, but its replies are handled the same
        // way, with its own fallback text.
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_insert_punch, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject RSP_BODY = jsonObject.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = RSP_BODY.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        message.what = 3;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(1, "加班提交结果未知，请稍后核实").sendToTarget();
                }
            }
        });


    }

    /**
     * 输入
     */
    private void TextDialog(String str, final TextView
            tv) {
        // Reused for any TextView: the dialog title is str, and confirming copies the typed text
        // into tv unchanged, empty text included.
        MyDialog.Builder builder = new MyDialog.Builder(BaogongCheckingActivity.this);
        builder.setTitle(str);
        View view = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
        builder.setContentView(view);
        final EditText edit_info = (EditText) view.findViewById(R.id.edit_in);
        builder.setNegativeButton("取消", new DialogInterface.
                OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves tv as it was, so an existing report text survives a cancelled
                // edit.
                tv.setText(edit_info.getText().toString());
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Loads the employee's punch count and any saved report text for this project; a successful
     * reply is what enables the submit button.
     */
    private void requestDetails() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeeId", RP.user_info.user_name);
        map.put("projectNo", projectInfo.projectNo);
        map.put("templateTypeName", projectInfo.templateTypeName);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_pi_by_employee, map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onFailure(String e) {
                        toast("错误：" + e.toString());
                    }

                    @Override
                    public void onSuccess(String responseData) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                            JSONObject replyInformation =
                                    rsp_body.getJSONObject("replyInformation");
                            Message message = new Message();
                            // The wifiList, punchCardCount and workInfo keys are read only on
                            // success; if any is missing, the JSONException branch sends nothing.
                            if (replyInformation.getString("responseType").equals("N")) {
                                JSONArray wifiList = rsp_body.getJSONArray("wifiList");
                                ArrayList<WifiInfo> wifiInfos = new ArrayList<>();
                                // Each array entry is turned back into JSON text and mapped to
                                // WifiInfo by field name with Gson.
                                for (int i = 0; i < wifiList.length(); i++) {
                                    WifiInfo wifiInfo = new
                                            Gson().fromJson(wifiList.get(i).toString(), WifiInfo.class);
                                    wifiInfos.add(wifiInfo);
                                }
                                String punchCardCount =
                                        rsp_body.getString("punchCardCount");
                                String workInfo = rsp_body.getString("workInfo");
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("wifiInfos", wifiInfos);
                                hashMap.put("punchCardCount", punchCardCount);
                                hashMap.put("workInfo", workInfo);
                                message.what = 2;
                                message.obj = hashMap;
                            } else {
                                message.what = 1;
                                message.obj =
                                        replyInformation.getString("responseMessage");
                            }
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            // No message is sent here, so after a reply that cannot be parsed the
                            // submit button stays disabled and the fields keep their text.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * These fields persist between picks, so if a picked string does not split into three parts,
     * the previous new_date is shown again (null before the first good pick).
     */
    private String new_date;
    private String new_month;
    private String new_day;//用来全局控制 天 和月的变量

    /**
     * Opens a single-date picker in a plain AlertDialog, writes the padded date into tv, then
     * enables or disables submission from the resulting range.
     */
    private void showDatePicker(final TextView tv) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show is called before the content is set; the picker view is put into the dialog's
        // window at the end of this method.
        dialog.show();
        DatePicker picker = new DatePicker(this);
        // Calendar months start at 0 while the picker takes 1 to 12, hence the +1.
        picker.setDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
        picker.setMode(DPMode.SINGLE);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setFestivalDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {

                String[] d = date.split("-");
                if (d.length == 3) {
                    // The picker can give one-digit parts; month "3" and day "5" become "03" and
                    // "05", so the text matches yyyy-MM-dd.
                    if (d[1].length() == 1) {
                        new_month = "0" + d[1];
                    } else {
                        new_month = d[1];
                    }
                    if (d[2].length() == 1) {
                        new_day = "0" + d[2];
                    } else {
                        new_day = d[2];
                    }

                    new_date = d[0] + "-" + new_month + "-" + new_day;
                }
                tv.setText(new_date);
                dialog.dismiss();
                // Both ends are checked again after each pick, so fixing either field can
                // re-enable the button; for an end before the start, compare_date returns false
                // and the button is turned off.
                if (compare_date(date_start.getText().toString(), date_end.getText().toString())) {
                    push_card.setEnabled(true);
                    push_card.setBackgroundResource(R.drawable.icon_punch_card);
                } else {
                    push_card.setEnabled(false);
                    push_card.setBackgroundResource(R.drawable.icon_no_punch);
                    toast("请选择正确的日期！");
                }
            }


        });
        // Full width with content height, centered by the next lines, replacing the AlertDialog's
        // default content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Returns whole days between two dates in the given pattern, cut toward zero: 36 hours apart
     * gives 1, an end before the start gives a negative count, and a parse failure gives 0.
     */
    public long dateDiff(String startTime, String endTime, String format) {
        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        // 1000 × 24 × 60 × 60 = 86,400,000 fits in an int, so the int product does not overflow
        // before it becomes long.
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long day = 0;

        try {
            long diff = sd.parse(endTime).getTime() -
                    sd.parse(startTime).getTime();// 获得两个时间的毫秒时间差异

            day = diff / nd;// 计算差多少天
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;// 返回查
    }

    /**
     * 比较时间大小
     */
    public static boolean compare_date(String DATE1, String DATE2) {

        // Times are ignored by this pattern, so two strings for the same day compare equal.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Returns false only when the first date is strictly later than the second; equal or
            // earlier dates return true.
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return false;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return true;
            } else {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only after an exception, so any string that cannot be parsed is accepted as a
        // valid range.
        return true;
    }

}
