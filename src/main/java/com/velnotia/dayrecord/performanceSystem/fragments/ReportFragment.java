/*
 * Shows one month of the current user's attendance records and summarizes them. initData, run from
 * start, wires the recycler to a shared list, picks the starting month and makes the month label
 * clickable. requestDetails reads that label, posts year and month to the attendance query, and
 * hands either the parsed records or an error text to handler as a Message. Code 2 in
 * handleMessage replaces the shared list, refreshes the adapter, counts statuses and sizes the
 * progress view, four bars and their count labels; code 1 only shows a toast. Picking a month in
 * the dialog rewrites the label and requests again.
 */
package com.velnotia.dayrecord.performanceSystem.fragments;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.common_views.MyProgressView;
import com.velnotia.dayrecord.common_views.MyRecyclerView;
import com.velnotia.dayrecord.performanceSystem.MyChecking.adapter.MyCheckingReportRecyclerAdapter;
import com.velnotia.dayrecord.performanceSystem.bean.ReportInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends BaseFragment {

    @Bind(R.id.flow_prgress_view)
    MyProgressView flow_prgress_view;
    @Bind(R.id.recycler_report)
    MyRecyclerView recycler_report;
    @Bind(R.id.tv_ch_date)
    TextView tv_ch_date;
    @Bind(R.id.tv_no)
    TextView tv_no;
    @Bind(R.id.view_qingjia)
    View view_qingjia;
    @Bind(R.id.view_queqin)
    View view_queqin;
    @Bind(R.id.view_kuanggong)
    View view_kuanggong;
    @Bind(R.id.view_over)
    View view_over;
    @Bind(R.id.tv_qj)
    TextView tv_qj;
    @Bind(R.id.tv_qq)
    TextView tv_qq;
    @Bind(R.id.tv_kg)
    TextView tv_kg;
    @Bind(R.id.tv_over)
    TextView tv_over;
    private String today;
    /**
     * This is the same list instance the adapter was given; handler refills it in place, so the
     * adapter sees the new rows.
     */
    private ArrayList<ReportInfo> reportInfos;
    private MyCheckingReportRecyclerAdapter myCheckingReportRecyclerAdapter;
    private int init_year;
    private int init_month;

    /**
     * Refreshes by re-querying whatever month the label currently shows.
     */
    @Override
    public void requestData() {
        requestDetails();
    }

    /**
     * Holds the zero-padded month sent with the last request; for example, 3 becomes 03.
     */
    private String new_month;

    /**
     * Nothing is sent when the label is empty. The label is read as year and month separated by a
     * dash, so 2024-7 gives year 2024 and month 07. initData and the picker both already write
     * two-digit months.
     */
    private void requestDetails() {
        String ch_date = tv_ch_date.getText().toString();
        if (!ch_date.isEmpty()) {
            String[] split = ch_date.split("-");
            if (split[1].length() == 1) {
                new_month = "0" + split[1];
            } else {
                new_month = split[1];
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("employeeId", RP.user_info.user_name);
            params.put("year", split[0]);
            params.put("month", new_month);
            // The callbacks do no view work themselves; results go through handler, so the UI
            // changes run in handleMessage on the handler's looper.
            OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_attendance, params, new OkHttpUtils.RequestCallback() {
                @Override
                public void onFailure(String e) {
                    ToastUtils.shortToast("错误:" + e.toString());
                }

                @Override
                public void onSuccess(String responseData) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                        JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                        Message message = new Message();
                        ArrayList<ReportInfo> new_reportInfos = new ArrayList<ReportInfo>();
                        // A responseType of N means success: every employeeInfos element is turned
                        // into a ReportInfo with Gson and sent as code 2. Any other type sends
                        // responseMessage as code 1.
                        if (replyInformation.getString("responseType").equals("N")) {
                            JSONArray employeeInfos = rsp_body.getJSONArray("employeeInfos");
                            for (int i = 0; i < employeeInfos.length(); i++) {
                                ReportInfo reportInfo = new Gson().fromJson(employeeInfos.get(i).toString(), ReportInfo.class);
                                new_reportInfos.add(reportInfo);
                            }
                            message.what = 2;
                            message.obj = new_reportInfos;
                        } else {
                            message.what = 1;
                            message.obj = replyInformation.getString("responseMessage");
                        }
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(1, "错误:" + e.toString()));
                    }
                }
            });
        }
    }

    /**
     * The handler is created without a looper argument, so it uses the looper of the thread that
     * constructs the fragment. Code 1 carries a String to toast; code 2 carries an ArrayList of
     * ReportInfo.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    ToastUtils.shortToast(result);
                    break;
                case 2:
                    ArrayList<ReportInfo> new_reportInfos = (ArrayList<ReportInfo>) msg.obj;
                    // clear and addAll keep the list object the adapter holds, and the notify call
                    // must follow so the rows redraw.
                    reportInfos.clear();
                    reportInfos.addAll(new_reportInfos);
                    myCheckingReportRecyclerAdapter.notifyDataSetChanged();
                    int xxCount = 0;
                    int qjCount = 0;
                    int qqCount = 0;
                    int kgCount = 0;
                    int otCount = 0;
                    // Each record lands in at most one count, tested in this order. A status
                    // containing both 休息 and 加班 therefore counts only as 休息, and a status matching
                    // none of the tests is counted nowhere.
                    for (ReportInfo ri : reportInfos) {
                        if (ri.workStatus.contains("休息")) {
                            xxCount++;
                        } else if (ri.workStatus.contains("请假")) {
                            qjCount++;
                        } else if (ri.workStatus.contains("迟到") || ri.workStatus.contains("早退")) {
                            qqCount++;
                        } else if (ri.workStatus.contains("旷工")) {
                            kgCount++;
                        } else if (ri.workStatus.contains("加班")) {
                            otCount++;
                        }
                    }
                    // Worked records are all records minus those containing 休息. For example, 22
                    // records with 4 rest records give the text 18/22.
                    String text = reportInfos.size() - xxCount + "/" + reportInfos.size();
                    int real_cq = reportInfos.size() - xxCount;
                    String real = real_cq + "";
                    int length = real.length();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0076FF"));
                    // Only the leading digits of the worked count are colored. With 18/22 the
                    // length is 2, so 18 turns blue and /22 keeps the default color.
                    spannableStringBuilder.setSpan(foregroundColorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv_no.setText(spannableStringBuilder);
                    if (real_cq <= 0) {
                        flow_prgress_view.setmShowProgress(0);
                    } else {
                        // The percentage is truncated, not rounded, by cutting the float text at
                        // the dot. 18 of 22 gives about 81.818 and shows 81; all records worked
                        // gives 100.0 and shows 100.
                        float no = (float) real_cq / (float) reportInfos.size() * 100.0f;
                        String s1 = no + "";
                        String[] split = s1.split("\\.");
                        flow_prgress_view.setmShowProgress(Integer.parseInt("" + split[0]));
                    }
                    ViewGroup.LayoutParams lp_qingjia = view_qingjia.getLayoutParams();
                    if (real_cq <= 0) {
                        lp_qingjia.width = 0;
                    } else {
                        // Each bar is its count divided by the worked records, scaled to 80 dp and
                        // then converted to pixels. For example, 2 leave records out of 18 worked
                        // gives about 8.9 dp. With no worked records the width is set to 0 and the
                        // division is skipped.
                        int long_qj = UIUtil.dip2px(getContext(), qjCount / (float) real_cq * 80);
                        lp_qingjia.width = long_qj;
                    }
                    view_qingjia.setLayoutParams(lp_qingjia);
                    tv_qj.setText(qjCount + "");

                    ViewGroup.LayoutParams lp_queqin = view_queqin.getLayoutParams();
                    if (real_cq <= 0) {
                        lp_queqin.width = 0;
                    } else {
                        int long_qq = UIUtil.dip2px(getContext(), qqCount / (float) real_cq * 80);
                        lp_queqin.width = long_qq;
                    }
                    view_queqin.setLayoutParams(lp_queqin);
                    tv_qq.setText(qqCount + "");

                    ViewGroup.LayoutParams lp_kg = view_kuanggong.getLayoutParams();
                    if (real_cq <= 0) {
                        lp_kg.width = 0;
                    } else {
                        int long_kg = UIUtil.dip2px(getContext(), kgCount / (float) real_cq * 80);
                        lp_kg.width = long_kg;
                    }
                    view_kuanggong.setLayoutParams(lp_kg);
                    tv_kg.setText(kgCount + "");

                    // The overtime bar uses the same 80 dp scale as the three bars above it.
                    ViewGroup.LayoutParams lp_ot = view_over.getLayoutParams();
                    if (real_cq == 0) {
                        lp_ot.width = 0;
                    } else {
                        int long_ot = UIUtil.dip2px(getContext(), otCount / (float) real_cq * 80);
                        lp_ot.width = long_ot;
                    }
                    view_over.setLayoutParams(lp_ot);
                    tv_over.setText(otCount + "");
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report;
    }

    /**
     * Sets up the list and the month label only; this method issues no request itself.
     */
    @Override
    protected void start(View view) {
        initData();
    }

    private void initData() {
        // This setup must run before any code 2 message arrives, because handler fills reportInfos
        // and notifies this adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_report.setLayoutManager(linearLayoutManager);
        reportInfos = new ArrayList<ReportInfo>();
        myCheckingReportRecyclerAdapter = new MyCheckingReportRecyclerAdapter(reportInfos);
        recycler_report.setAdapter(myCheckingReportRecyclerAdapter);

        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        today = formatter1.format(new Date());
        String[] split_today = today.split("-");
        // From day 26 onward, the starting month is the next month, and December rolls into
        // January of the following year. Day 28 of month 12 in year Y gives year Y+1, month 1,
        // while day 10 of month 3 stays at month 3.
        if (split_today.length > 2) {
            if (Integer.parseInt(split_today[2]) > 25) {
                if (Integer.parseInt(split_today[1]) == 12) {
                    init_year = Integer.parseInt(split_today[0]) + 1;
                    init_month = 1;
                } else {
                    init_month = Integer.parseInt(split_today[1]) + 1;
                    init_year = Integer.parseInt(split_today[0]);
                }
            } else {
                init_month = Integer.parseInt(split_today[1]);
                init_year = Integer.parseInt(split_today[0]);
            }
        }
        // Months below 10 get a leading zero, so month 7 shows as 07, matching the picker's
        // yyyy-MM output.
        if (init_month < 10) {
            tv_ch_date.setText(init_year + "-0" + init_month);
        } else {
            tv_ch_date.setText(init_year + "-" + init_month);
        }
        // The fragment itself is the listener, and onClick opens the picker for this id.
        tv_ch_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ch_date:
                showDatePicker2();
                break;
        }
    }

    /**
     * The dialog shows only year and month wheels and starts at the current month. It allows
     * January of last year through December of next year; Calendar months are 0-based, so 0 and 11
     * are January and December.
     */
    private void showDatePicker2() {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        int year = selectedDate.get(Calendar.YEAR);
        //设置年份日期范围
        startDate.set(year - 1, 0, 1);
        endDate.set(year + 1, 11, 31);

        TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
                String format = sf.format(date);
                tv_ch_date.setText(format);
                requestDetails();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(18)
                .setTitleSize(20)
                .setTitleText("请选择年月")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleBgColor(0xFFE60012)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .build();

        // A new dialog is built on every tap and shown at once; no reference to it is kept.
        pvTime.show();
    }
}
