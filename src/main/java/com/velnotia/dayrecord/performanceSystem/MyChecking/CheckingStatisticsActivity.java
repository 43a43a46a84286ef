/*
 * Shows one day's attendance statistics for a project chosen from the projects managed by the
 * logged-in user. start fetches the project list, and handler case 3 selects the first project and
 * calls requestDatas. Each reply from either request reaches handleMessage as a Message: what=1
 * shows a toast, 2 loads attendance rows and redraws the counts, progress and bars, and 3 stores
 * the projects and builds the project popup. The date text in tv_ch_date and selectedProjectInfo
 * are the shared state that every attendance request reads. Picking a date or a project in the
 * popup updates one of them and requests again.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.DateUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.common_views.MyProgressView;
import com.velnotia.dayrecord.common_views.MyRecyclerView;
import com.velnotia.dayrecord.performance.view.PopUpWindowProjectList;
import com.velnotia.dayrecord.performanceSystem.MyChecking.adapter.CheckingStatisticRecyclerAdapter;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;
import com.velnotia.dayrecord.performanceSystem.bean.ReportInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤情况统计的控制界面类
 */
public class CheckingStatisticsActivity extends BaseActivity {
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

    @Bind(R.id.layout_title)
    LinearLayout layout_title;//title部分
    @Bind(R.id.img_spinner_title)
    ImageView img_spinner_title;
    /**
     * Built once in initRecycler over reportInfos. Case 2 refills that same list in place, so the
     * list object is never replaced.
     */
    private CheckingStatisticRecyclerAdapter checkingStatisticRecyclerAdapter;
    private ArrayList<ReportInfo> reportInfos;
    /**
     * Only set in the constructor, so the date picker always opens on the month in which this
     * screen was created.
     */
    private Calendar mCalendar;
    private String choose_month;//选中的月
    private String choose_day;//选中的天
    /**
     * Today's date string, put into tv_ch_date by start. It becomes the queryDate of the first
     * attendance request.
     */
    private String today;

    private PopUpWindowProjectList orgPopUpWindow;
    private ArrayList<ProjectInfo> all_projectInfos;
    /**
     * Project whose projectNo requestDatas sends. It is set to the first project in case 3 and to
     * the picked one in the popup callback.
     */
    private ProjectInfo selectedProjectInfo;
    /**
     * Becomes true when case 3 receives a non-empty list. showProjectSpinner only opens the
     * existing popup when this is set.
     */
    private boolean isGetOrgData;
    /**
     * Set when the user asks for the popup before the projects have loaded, so that case 3 opens
     * it right after building it. Nothing here clears it, so every later list load also opens the
     * popup.
     */
    private boolean isClickedProjectListWindow;

    public CheckingStatisticsActivity() {
        mCalendar = Calendar.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics_checking;
    }

    @Override
    protected void start() {
        setTitle("考勤统计");
        setLeftIcon(R.drawable.icon_btn_back);
        setRightIcon(R.drawable.search_statistics);

        all_projectInfos = new ArrayList<>();

        reportInfos = new ArrayList<>();

        initRecycler();

        tv_ch_date.setOnClickListener(this);

        // Placeholder count shown until the first attendance reply reaches case 2.
        tv_no.setText("0/0");//默认数据

        today = DateUtil.getStringDate();//获得今天的日期
        tv_ch_date.setText(today);

        requestProjectNames();
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_report.setLayoutManager(linearLayoutManager);

        checkingStatisticRecyclerAdapter = new CheckingStatisticRecyclerAdapter(reportInfos);
        recycler_report.setAdapter(checkingStatisticRecyclerAdapter);
    }

    /**
     * Fetches up to 1000 projects from page "1". A good reply posts what=3 with the projects, and
     * case 3 refills all_projectInfos. Any other responseType posts what=1 with the server message,
     * and a JSONException posts what=1 with the error.
     */
    private void requestProjectNames() {//开始请求网络
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The logged-in user's name is sent as projectManagerId. begin and pageSize ask for a
        // single page of up to 1000 entries.
        params.put("projectManagerId", RP.user_info.user_name);
        params.put("begin", "1");
        params.put("pageSize", "1000");

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_pm, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                // A network failure only shows a toast and posts no message, so the project state
                // and any pending popup request stay as they were.
                ToastUtils.shortToast("错误:" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject object = new JSONObject(responseData);
                    JSONObject rsp_body = object.getJSONObject("RSP_BODY");

                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        ArrayList<ProjectInfo> loaded = new ArrayList<>();
                        JSONArray projectInfos = rsp_body.getJSONArray("projectInfo");
                        for (int i = 0; i < projectInfos.length(); i++) {
                            Gson gson = new Gson();
                            ProjectInfo projectInfo = gson.fromJson(projectInfos.get(i).toString(), ProjectInfo.class);
                            loaded.add(projectInfo);
                        }
                        message.what = 3;
                        message.obj = loaded;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    // Results go through handler, so all_projectInfos and the views are only
                    // changed inside handleMessage.
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, "错误:" + e.toString()));
                }

            }
        });
    }


    /**
     * 请求网络数据
     */
    private void requestDatas() {
//        projectNo：项目编号
//        queryDate：刷卡日期
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Serves as the sign that projects have loaded: case 3 sets selectedProjectInfo whenever
        // this list becomes non-empty.
        if (all_projectInfos.size() > 0) {
            params.put("projectNo", selectedProjectInfo.projectNo);
            // Sends the date exactly as displayed, so the text in tv_ch_date must stay in the form
            // set by start or by the date picker.
            params.put("queryDate", tv_ch_date.getText().toString());

            OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_attendance_ri, params, new OkHttpUtils.RequestCallback() {
                @Override
                public void onFailure(String e) {
                    ToastUtils.shortToast("错误:" + e.toString());
                }

                @Override
                public void onSuccess(String responseData) {
                    try {
                        JSONObject object = new JSONObject(responseData);
                        JSONObject rsp_body = object.getJSONObject("RSP_BODY");

                        JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                        Message message = new Message();
                        if (replyInformation.getString("responseType").equals("N")) {
                            JSONArray attendanceInfos = rsp_body.getJSONArray("attendanceInfos");
                            // The list is replaced (case 2) only on a good reply. On a server
                            // error or a parse error the previous rows stay in the adapter.
                            ArrayList<ReportInfo> loaded = new ArrayList<>();
                            for (int i = 0; i < attendanceInfos.length(); i++) {
                                Gson gson = new Gson();
                                ReportInfo reportInfo = gson.fromJson(attendanceInfos.get(i).toString(), ReportInfo.class);
                                loaded.add(reportInfo);
                            }
                            message.what = 2;
                            message.obj = loaded;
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
        } else {
            toast("项目列表为空");
        }

    }

    /**
     * A field initializer with the no-argument constructor, so it is bound to the looper of the
     * thread that constructs the activity. Network callbacks post here instead of touching the
     * views or lists directly.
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
                case 2://考勤数据返回
                    // Cleared and refilled in place because the adapter holds this very list.
                    reportInfos.clear();
                    reportInfos.addAll((ArrayList<ReportInfo>) msg.obj);
                    checkingStatisticRecyclerAdapter.notifyDataSetChanged();

                    int cardCount = 0;//刷卡
                    int qjCount = 0;//请假
                    int qqCount = 0;//缺勤
                    int kgCount = 0;//旷工
                    int otCount = 0;//加班

                    // Each row counts once, under the first status text it contains, in this
                    // order. For example, a status holding both 正常 and 加班 counts only as 正常. Rows
                    // matching none of the texts add to no count but are still part of
                    // reportInfos.size().
                    for (ReportInfo ri : reportInfos) {
                        if (ri.workStatus.contains("正常")) {
                            cardCount += 1;
                        } else if (ri.workStatus.contains("请假")) {
                            qjCount += 1;
                        } else if (ri.workStatus.contains("迟到") || ri.workStatus.contains("早退")) {
                            qqCount += 1;
                        } else if (ri.workStatus.contains("旷工")) {
                            kgCount += 1;
                        } else if (ri.workStatus.contains("加班")) {
                            otCount += 1;
                        }
                    }

                    //计算进度条
                    String text = cardCount + "/" + reportInfos.size();
                    String s = cardCount + "";
                    // other counts every row that is not 正常 and is the denominator for all four
                    // bars below. Each bar's count is drawn from those rows, so each bar, and also
                    // the four together, stay within 80 before dip2px.
                    int other = reportInfos.size() - cardCount;
                    // Number of digits in cardCount, so only the numerator gets coloured. For
                    // example, "12/30" colours its first 2 characters.
                    int length = s.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF0076FF"));  //设置指定位置textview的前景颜色
                    style.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置指定位置textview的前景颜色
                    tv_no.setText(style);

                    // A zero count also covers an empty list, where the division below would
                    // otherwise be 0/0.
                    if (cardCount == 0) {
                        flow_prgress_view.setmShowProgress(0);
                    } else {
                        // The percentage is truncated, not rounded, by keeping the digits before
                        // the decimal point in the float's text. 2 of 3 rows gives 66.666664,
                        // which is shown as 66. All rows 正常 gives 100.0, shown as 100.
                        float no = (float) cardCount / (float) reportInfos.size();
                        no *= 100;
                        String s1 = no + "";
                        String[] split = s1.split("\\.");//对小数点要用两个\\
                        flow_prgress_view.setmShowProgress(Integer.parseInt(split[0] + ""));
                    }

                    //请假
                    ViewGroup.LayoutParams lp_qingjia = view_qingjia.getLayoutParams();

                    // Bar width is this status's share of the non-正常 rows times 80. With 10 rows,
                    // 4 of them 正常 and 3 of them 请假, other is 6 and the width is 3/6*80 = 40
                    // before UIUtil.dip2px. When there are no other rows, the bar collapses to
                    // width 0.
                    if (other > 0) {
                        int long_qj = UIUtil.dip2px(CheckingStatisticsActivity.this, (float) qjCount / (float) other * 80);
                        lp_qingjia.width = long_qj;
                    } else {
                        lp_qingjia.width = 0;
                    }

                    view_qingjia.setLayoutParams(lp_qingjia);
                    tv_qj.setText(qjCount + "");

                    //缺勤
                    ViewGroup.LayoutParams lp_queqin = view_queqin.getLayoutParams();
                    // Same share-of-other scaling as the 请假 bar, counting rows with 迟到 or 早退.
                    if (other > 0) {
                        int long_qq = UIUtil.dip2px(CheckingStatisticsActivity.this, (float) qqCount / (float) other * 80);
                        lp_queqin.width = long_qq;
                    } else {
                        lp_queqin.width = 0;
                    }
                    view_queqin.setLayoutParams(lp_queqin);
                    tv_qq.setText(qqCount + "");

                    //旷工
                    ViewGroup.LayoutParams lp_kg = view_kuanggong.getLayoutParams();
                    // Same scaling, for 旷工 rows.
                    if (other > 0) {
                        int long_kg = UIUtil.dip2px(CheckingStatisticsActivity.this, (float) kgCount / (float) other * 80);
                        lp_kg.width = long_kg;
                    } else {
                        lp_kg.width = 0;
                    }

                    view_kuanggong.setLayoutParams(lp_kg);
                    tv_kg.setText(kgCount + "");

                    //加班
                    ViewGroup.LayoutParams lp_ot = view_over.getLayoutParams();
                    // Same scaling, for 加班 rows.
                    if (other > 0) {
                        int long_ot = UIUtil.dip2px(CheckingStatisticsActivity.this, (float) otCount / (float) other * 80);
                        lp_ot.width = long_ot;
                    } else {
                        lp_ot.width = 0;
                    }
                    view_over.setLayoutParams(lp_ot);
                    tv_over.setText(otCount + "");

                    break;
                case 3://项目名称数据返回
                    // The same list object is kept, refilled in place, and passed to the popup
                    // below.
                    all_projectInfos.clear();
                    all_projectInfos.addAll((ArrayList<ProjectInfo>) msg.obj);
                    if (all_projectInfos != null && all_projectInfos.size() > 0) {
                        // The first project becomes the selection, and its attendance for the
                        // displayed date is requested at once.
                        selectedProjectInfo = all_projectInfos.get(0);
                        isGetOrgData = true;
                        //默认显示第一个项目名称
                        setTopbarSpinner(all_projectInfos.get(0).getProjectName());
                        requestDatas();

                        // Picking an item turns the arrow back, shows the new name, switches
                        // selectedProjectInfo and reloads attendance for the same date.
                        PopUpWindowProjectList.ItemClickCallback itemClickCallback = new PopUpWindowProjectList.ItemClickCallback() {
                            @Override
                            public void onGetItem(ProjectInfo projectInfo) {
                                dissmisAnimation();
                                setTopbarSpinner(projectInfo.getProjectName());
                                selectedProjectInfo = projectInfo;
                                requestDatas();
                            }
                        };
                        // A new popup is built on every non-empty project-list reply, replacing
                        // any earlier one.
                        orgPopUpWindow = new PopUpWindowProjectList(CheckingStatisticsActivity.this, all_projectInfos, layout_title, itemClickCallback);
                        // Opens the popup now if the user tapped the title before the list had
                        // loaded.
                        if (isClickedProjectListWindow) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    orgPopUpWindow.showpopUpWindow();
                                    showAnimation();
                                }
                            });
                        }

                    } else {
                        // With an empty list, the selection, isGetOrgData and the popup are left
                        // untouched here. If no list has loaded before, the next title tap fetches
                        // it again.
                        toast("没有数据,您没有查看权限!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ch_date:
                showDatePicker();
                break;
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.linear_sp:
            // All three title ids toggle the project popup.
            case R.id.tv_spinner_title:
            case R.id.img_spinner_title:
                showProjectSpinner();
                break;
            default:
                break;
        }
    }


    /**
     * Three states: an open popup is closed; a popup built after a successful load is opened;
     * otherwise the list is fetched again and case 3 opens the popup once it arrives. Each branch
     * that opens or closes the popup also turns the arrow.
     */
    private void showProjectSpinner() {
        NLog.i("showProjectSpinner");
        if (orgPopUpWindow != null && orgPopUpWindow.isShow()) {
            orgPopUpWindow.dismissWindow();
            dissmisAnimation();
        } else if (isGetOrgData && orgPopUpWindow != null) {
            orgPopUpWindow.showpopUpWindow();
            showAnimation();
        } else {
            isClickedProjectListWindow = true;
            requestProjectNames();
        }
    }

    private void showDatePicker() {
        // Shown first because the dialog builds its own content when shown. The setContentView
        // call below then replaces that content with the picker.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        DatePicker picker = new DatePicker(context);
        // Calendar months count from 0 while the picker counts from 1, hence the +1.
        picker.setDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
        picker.setMode(DPMode.SINGLE);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setFestivalDisplay(false);
        picker.setDeferredDisplay(false);

        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The picked text is split on '-' into year, month and day. A one-digit month or
                // day gets a leading zero, so month 3 and day 5 become 03 and 05, and the request
                // always receives two-digit values.
                String[] split = date.split("-");
                if (split[1].length() == 1) {
                    choose_month = "0" + split[1];
                } else {
                    choose_month = split[1];
                }
                if (split[2].length() == 1) {
                    choose_day = "0" + split[2];
                } else {
                    choose_day = split[2];
                }

                tv_ch_date.setText(split[0] + "-" + choose_month + "-" + choose_day);
                // Reloads attendance for the new date and the currently selected project.
                requestDatas();
                dialog.dismiss();
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 显示项目名称箭头动画
     */
    private void showAnimation() {
        img_spinner_title.setImageResource(R.drawable.xiala);
        // Each call starts a new rotation from 0 on the newly set image. setFillAfter keeps the
        // image turned by 180 degrees after the 500 ms animation ends.
        RotateAnimation anim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        anim.setFillAfter(true);
        anim.setDuration(500);
        img_spinner_title.startAnimation(anim);
    }

    /**
     * 隐藏项目名称箭头动画
     */
    private void dissmisAnimation() {
        img_spinner_title.setImageResource(R.drawable.shangla);
        // Rotates the other way from showAnimation, again starting from 0 on the other image.
        RotateAnimation anim1 = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        anim1.setFillAfter(true);
        anim1.setDuration(500);
        img_spinner_title.startAnimation(anim1);
    }

}
