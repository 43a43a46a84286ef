/*
 * Shows one re-punch record that the caller passes in as a position within a serialized list, and
 * lets the user correct and resubmit it. start reads the record from the intent and sets the
 * visible panes from the type extra and the record's template. It then starts two requests, one
 * for the record detail and one for the user's projects. The network callbacks parse JSON and post
 * numbered messages to handler. handler applies them on the main thread and shares detail,
 * projectInfo and the adapter's list with the rest of the class. The edit dialogs write text such
 * as "3小时" into TextViews, and requestUpDateCard reads that text back, strips the unit and posts
 * it. A successful resubmit returns parentP and childP as the result and closes the screen.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.common_views.MyScrollview;
import com.velnotia.dayrecord.common_views.MySpinner;
import com.velnotia.dayrecord.common_views.PickerView;
import com.velnotia.dayrecord.performanceSystem.CheckingAudit.adapters.AuditCardTimesRecyclerAdapter;
import com.velnotia.dayrecord.performanceSystem.bean.AllCardInfos;
import com.velnotia.dayrecord.performanceSystem.bean.AuditInfo;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PushCardTimesInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies its layout through getLayoutId and does its setup in start. Calls such as
 * setOnClickListener(this) send taps to the onClick override below.
 */
public class MyCheckingAddActivity extends BaseActivity {
    @Bind(R.id.linear_2)
    LinearLayout linear_2;
    @Bind(R.id.linear_normal)
    LinearLayout linear_normal;
    //myCheckingBg
    @Bind(R.id.my_checking_bg)
    LinearLayout my_checking_bg;
    //项目名
    @Bind(R.id.tv_project_name)
    TextView tv_project_name;
    //状态
    @Bind(R.id.status)
    TextView status;
    //加班费
    @Bind(R.id.tv_over_work_pay)
    TextView tv_over_work_pay;
    //        日期
    @Bind(R.id.normal_data)
    TextView normal_data;
    //    签到列表
    @Bind(R.id.tv_card_list_title)
    TextView tv_card_list_title;
    @Bind(R.id.add_card_recycler)
    RecyclerView add_card_recycler;
    //工作说明
    @Bind(R.id.normal_info)
    TextView normal_info;
    //                报工时长     加班时长
    @Bind(R.id.bg_times)
    TextView bg_times;
    @Bind(R.id.Overwork_time)
    TextView Overwork_time;
    @Bind(R.id.bg_add_time)
    TextView bg_add_time;
    //      报工说明
    @Bind(R.id.bg_info)
    TextView bg_info;

    @Bind(R.id.relative_submit1)
    RelativeLayout relative_submit1;
    @Bind(R.id.scrollView)
    MyScrollview scrollView;
    @Bind(R.id.myspinner)
    MySpinner mySpinner;
    //    spinner的项目名集合
    private ArrayList<String> spinner_list;
    /**
     * Holds the projects in the same order that case 3 appends their names to spinner_list. A
     * spinner position can therefore be used as an index into this list in onItemChoose.
     */
    private ArrayList<ProjectInfo> projectInfos;
    /**
     * The project the resubmit will target. Case 3 sets it when a project name equals the record's
     * name, and a spinner choice replaces it. While it is null, requestUpDateCard refuses to send.
     */
    private ProjectInfo projectInfo;
    /**
     * The server's detail for the record. It is null until message 2 arrives, and
     * requestUpDateCard refuses to send until then.
     */
    private AuditInfo detail;
    /**
     * The same list instance is given to the adapter, so case 4 refills it in place with clear and
     * addAll instead of replacing it.
     */
    private ArrayList<PushCardTimesInfo> pushCardTimesInfos;
    private AuditCardTimesRecyclerAdapter adapter;
    /**
     * The record taken from the intent list. Its ids and template drive the detail request and the
     * choice of pane in case 2.
     */
    private AuditInfo auditInfo;
    @Bind(R.id.linear_project_name)
    LinearLayout linear_project_name;
    @Bind(R.id.relative_1)
    RelativeLayout relative_1;
    @Bind(R.id.tv_normal_times)
    TextView tv_normal_times;
    @Bind(R.id.normal_over_times)
    TextView normal_over_times;
    @Bind(R.id.relative_bg_times)
    RelativeLayout relative_bg_times;
    @Bind(R.id.relative_over_time)
    RelativeLayout relative_over_time;
    @Bind(R.id.back_info)
    TextView back_info;
    @Bind(R.id.tv_reason)
    TextView tv_reason;
    /**
     * The record's positions in the caller's list. They are read in start and sent back in case 5
     * so the caller can find the row again.
     */
    private int parentP;
    private int childP;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mychecking_add;
    }

    @Override
    protected void start() {
        Intent intent = getIntent();
        // Types 0 and 1 hide the edit row, the reason and the return note, and wire no field
        // editors. Type 2 turns on editing. Any other value matches neither branch and leaves the
        // layout's default visibility.
        int type = intent.getIntExtra("type", 0);
        // The extra must be present and both positions valid. A missing extra yields null and the
        // get call below throws, and positions out of range throw IndexOutOfBoundsException.
        ArrayList<AllCardInfos> new_allCardInfoses = (ArrayList<AllCardInfos>) intent.getSerializableExtra("new_allCardInfoses");
        parentP = intent.getIntExtra("parentP", 0);
        childP = intent.getIntExtra("childP", 0);
        auditInfo = new_allCardInfoses.get(parentP).punchCardInfo.get(childP);
        setTitle(auditInfo.employeeName + "的补打卡");
        setLeftIcon(R.drawable.icon_btn_back);

        if (type == 0 || type == 1) {
            linear_2.setVisibility(View.GONE);
            tv_reason.setVisibility(View.GONE);
            back_info.setVisibility(View.GONE);
        } else if (type == 2) {
            tv_normal_times.setVisibility(View.VISIBLE);
            normal_over_times.setVisibility(View.VISIBLE);
            linear_2.setVisibility(View.VISIBLE);
            mySpinner.setVisibility(View.VISIBLE);
            linear_project_name.setVisibility(View.GONE);
            // The cast requires scrollView's parent to be a RelativeLayout. The 50 dp top margin
            // is converted to pixels with UIUtil.dip2px before it is set.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.topMargin = UIUtil.dip2px(this, 50);
            scrollView.setLayoutParams(layoutParams);
            relative_1.setVisibility(View.GONE);
            // These field editors are wired only for type 2. In types 0 and 1 the same fields stay
            // read-only, while the submit button below is wired for every type.
            normal_over_times.setOnClickListener(this);
            normal_info.setOnClickListener(this);
            relative_bg_times.setOnClickListener(this);
//          加班时长
            relative_over_time.setOnClickListener(this);
//          报工说明
            bg_info.setOnClickListener(this);

            // The fields that open an editor get one text color, and bg_add_time, which has no
            // listener, gets another.
            bg_info.setTextColor(Color.parseColor("#4A90E2"));
            bg_times.setTextColor(Color.parseColor("#4A90E2"));
            Overwork_time.setTextColor(Color.parseColor("#4A90E2"));
            bg_add_time.setTextColor(Color.parseColor("#C6C6C6"));
            normal_info.setTextColor(Color.parseColor("#4A90E2"));
            tv_reason.setVisibility(View.VISIBLE);
            back_info.setVisibility(View.VISIBLE);
        }

        // templateTypeName must be non-null, or equals throws. The value decides whether the 普通
        // pane or the report pane is shown at first.
        if (auditInfo.templateTypeName.equals("普通")) {
            linear_normal.setVisibility(View.VISIBLE);
            my_checking_bg.setVisibility(View.GONE);
            if (type == 2) {
                // The cast requires back_info's parent to be a LinearLayout. The 80 dp bottom
                // margin applies only to the editable 普通 view.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) back_info.getLayoutParams();
                layoutParams.bottomMargin = UIUtil.dip2px(this, 80);
                back_info.setLayoutParams(layoutParams);
            }
        } else {
            linear_normal.setVisibility(View.GONE);
            my_checking_bg.setVisibility(View.VISIBLE);
        }

        pushCardTimesInfos = new ArrayList<>();
        //初始化签到List
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        add_card_recycler.setLayoutManager(linearLayoutManager);
        // The list is created before requestDetails runs, because message 4 clears and fills this
        // same instance.
        adapter = new AuditCardTimesRecyclerAdapter(pushCardTimesInfos);
        add_card_recycler.setAdapter(adapter);

        spinner_list = new ArrayList<>();
        // projectInfos is filled when the project list reaches the handler (case 3), so it must
        // exist before that response arrives.
        projectInfos = new ArrayList<>();
        // The two requests run at the same time and their responses can arrive in either order, so
        // cases 2 and 3 do not depend on each other.
        requestDetails();
        requetProjectInfo();
        relative_submit1.setOnClickListener(this);

        mySpinner.setOnItemChooseListener(new MySpinner.OnItemChooseListener() {
            @Override
            public void onItemChoose(View view, int position) {
                // Switches the visible pane to the chosen project's template. For 普通 it also
                // reloads the card list for the date that case 2 put into normal_data.
                projectInfo = projectInfos.get(position);

                if (projectInfo.templateTypeName.equals("普通")) {
                    linear_normal.setVisibility(View.VISIBLE);
                    my_checking_bg.setVisibility(View.GONE);
                    tv_normal_times.setVisibility(View.VISIBLE);
                    normal_over_times.setVisibility(View.VISIBLE);

                    requetCardList(projectInfo.projectNo);
                } else {
                    linear_normal.setVisibility(View.GONE);
                    my_checking_bg.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Loads the record detail. For the 普通 template it also posts punchCardTimeAndPlace as message
     * 4, which refills pushCardTimesInfos, before posting message 2.
     */
    private void requestDetails() {
        // The query is keyed by the record's employee, project, card id and template, all taken
        // from the intent record.
        HashMap<String, Object> map = new HashMap<>();

        map.put("employeeId", auditInfo.employeeId);
//        项目编号
        map.put("projectNo", auditInfo.projectNo);
//    打卡id
        map.put("cardId", auditInfo.cardId);
//    模板类型
        map.put("templateTypeName", auditInfo.templateTypeName);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_check_detail, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    // A responseType of "N" takes the success path. Any other value sends the
                    // server's responseMessage as message 1. A JSONException is only printed, so
                    // the screen stays unfilled.
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONObject punchCardInfo = rsp_body.getJSONObject("punchCardInfo");
                        AuditInfo auditInfoDetail = new Gson().fromJson(punchCardInfo.toString(), AuditInfo.class);
                        if (auditInfo.templateTypeName.equals("普通")) {
                            JSONArray punchCardTimeAndPlace = rsp_body.getJSONArray("punchCardTimeAndPlace");
                            // The list is refilled on the handler's thread, by message 4, before
                            // message 2 is handled.
                            ArrayList<PushCardTimesInfo> loaded = new ArrayList<>();
                            for (int i = 0; i < punchCardTimeAndPlace.length(); i++) {
                                // Each array element is turned back into a string and parsed with
                                // Gson one at a time.
                                PushCardTimesInfo pushCardTimesInfo = new Gson().fromJson(punchCardTimeAndPlace.get(i).toString(), PushCardTimesInfo.class);
                                loaded.add(pushCardTimesInfo);
                            }
                            handler.sendMessage(handler.obtainMessage(4, loaded));
                        }
                        message.what = 2;
                        message.obj = auditInfoDetail;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread. It is the only place the network results change views or shared fields. Codes: 1 is
     * an error text, 2 the detail, 3 the project list, 4 the card list and 5 a successful
     * resubmit.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
//                失败
                case 1:
                    String obj = (String) msg.obj;
                    toast(obj);
                    break;
//                详情
                case 2:
                    // From here on requestUpDateCard can proceed.
                    detail = (AuditInfo) msg.obj;
                    tv_project_name.setText(detail.projectName);
                    // The overtime pay comes from the intent record, not from the fetched detail.
                    tv_over_work_pay.setText("加班费 " + auditInfo.overtimePay);

                    if (detail.employeeStatus == null) {
                        status.setText("驻场");
                    } else {
                        status.setText(detail.employeeStatus);
                    }

                    bg_add_time.setText(detail.punchCardDate);
//                    日期
                    normal_data.setText(detail.punchCardTime);

                    // The pane is chosen by the original record's template. Both panes are then
                    // filled with the same values, so a later spinner switch to the other template
                    // still shows matching data.
                    if (auditInfo.templateTypeName.equals("普通")) {
                        normal_over_times.setText(detail.overtime + "小时");
                        if (pushCardTimesInfos.size() > 0) {
                            tv_card_list_title.setVisibility(View.VISIBLE);
                        } else {
                            tv_card_list_title.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
//                        说明
                        normal_info.setText(detail.workInfo);
                        // Copies the 普通 overtime into the report pane. requestUpDateCard reads
                        // whichever pane matches the new project's template.
                        Overwork_time.setText(normal_over_times.getText());
                        bg_info.setText(detail.workInfo);
                    } else {

                        // "满勤" is shown as is and a missing value as blank; other values get the
                        // unit, e.g. "8" becomes "8小时". requestUpDateCard removes it again.
                        if (detail.baoGongTime == null || detail.baoGongTime.equals("满勤")) {
                            bg_times.setText(detail.baoGongTime);
                        } else {
                            bg_times.setText(detail.baoGongTime + "小时");
                        }
                        // For example, an overtime of 2 displays as "2小时", and requestUpDateCard
                        // strips the unit back to "2".
                        Overwork_time.setText(detail.overtime + "小时");
//                       报工说明
                        bg_info.setText(detail.workInfo);
                        normal_over_times.setText(Overwork_time.getText());
                        normal_info.setText(detail.workInfo);
                    }
                    back_info.setText(auditInfo.returnReason);
                    break;
//                projectList
                case 3:
                    // If no project name equals the record's, projectInfo is left unset by this
                    // loop and resubmit is refused until the user picks a project.
                    projectInfos.clear();
                    projectInfos.addAll((ArrayList<ProjectInfo>) msg.obj);
                    for (ProjectInfo pi : projectInfos) {
                        spinner_list.add(pi.projectName);
                        if (auditInfo.projectName.equals(pi.projectName)) {
                            projectInfo = pi;
                        }
                    }
                    mySpinner.setDatas(spinner_list, MyCheckingAddActivity.this);

                    mySpinner.setProjectName(auditInfo.projectName);
                    break;
//           普通 cardList
                case 4:
                    // Refills in place so that the adapter, which holds this same list, sees the
                    // new rows.
                    pushCardTimesInfos.clear();
                    pushCardTimesInfos.addAll((ArrayList<PushCardTimesInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
//                重新提交成功
                case 5:
                    toast("重新提交成功！");
                    // The result carries only the two positions and RESULT_OK, and finishing
                    // returns it to the caller.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentP", parentP);
                    bundle.putInt("childP", childP);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    MyCheckingAddActivity.this.finish();
                    break;
            }

        }
    };

    /**
     * Routes taps from the listeners set in start. Each editor dialog writes only into the
     * TextView it is given, and the submit case asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//          基本信息-说明
            case R.id.normal_info:
                TextDialog("请输入补打卡说明", normal_info);
                break;
//          加班时长
            case R.id.relative_over_time:
                ChooseTimeDialog("请选择加班时长", Overwork_time);
                break;
//          报工信息-说明
            case R.id.bg_info:
                TextDialog("请输入报工说明", bg_info);
                break;
//          重新提交
            case R.id.relative_submit1:
                // Only the confirm button calls requestUpDateCard. Cancel just dismisses the
                // dialog.
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定重新提交吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestUpDateCard();
                    }
                }).create().show();
                break;
//      基本信息-加班时长
            case R.id.normal_over_times:
                ChooseTimeDialog("请选择加班时长", normal_over_times);
                break;
//            报工时长
            case R.id.relative_bg_times:
                chBGTimes(bg_times);
                break;
//          标题栏返回
            case R.id.topbar_btn_left:
                finish();
                break;
        }

    }

    /**
     * Stops with a toast until both the detail (message 2) and a target project are known. It then
     * reads the new project's pane: for 普通 it uses normal_over_times and normal_info, otherwise
     * Overwork_time, bg_info and bg_times. "小时" is stripped from the hour texts, so "3小时" is sent
     * as "3" and an empty entry "小时" as "".
     */
    private void requestUpDateCard() {
        if (detail == null) {
            toast("数据加载中，请稍后再试");
            return;
        }
        if (projectInfo == null) {
            toast("请先选择项目");
            return;
        }
        // The old template comes from the fetched detail and the new one from the selected
        // project, which lets the server move the record between templates.
        HashMap<String, Object> params = new HashMap<>();
//        newTemplate-要改成哪个模板
        params.put("newTemplateTypeName", projectInfo.templateTypeName);
//        oldTemplate-以前
        params.put("oldTemplateTypeName", detail.templateTypeName);
        // The employee id and name below come from the signed-in user in RP.user_info, not from
        // the record.
        params.put("cardId", detail.cardId);
//        项目编号
        params.put("projectNo", projectInfo.projectNo);
//        员工id
        params.put("employeeId", RP.user_info.user_name);
//        员工姓名
        params.put("employeeName", RP.user_info.user_name2);
//        打卡类型-固定2
        params.put("puncCardFlag", "2");
//        打卡地点-固定空
        params.put("punchPlace", "");
//        打卡日期
        params.put("punchCardDate", detail.punchCardDate);
//        根据新模板判断是普通还是报工
        if (projectInfo.templateTypeName.equals("普通")) {
            //        加班时长
            params.put("overTime", normal_over_times.getText().toString().replace("小时", ""));
            // punchCardTime is sent only when the target template is 普通.
            params.put("punchCardTime", detail.punchCardTime);
            params.put("workInfo", normal_info.getText().toString());
        } else {
//        加班时长
            params.put("overTime", Overwork_time.getText().toString().replace("小时", ""));
//        说明
            params.put("workInfo", bg_info.getText().toString());
//        报工时长
            if (bg_times.getText().toString().equals("满勤")) {
                // "满勤" is sent unchanged. Any other value, such as "8小时", becomes "8".
                params.put("baoGongTime", "满勤");
            } else {
                params.put("baoGongTime", bg_times.getText().toString().replace("小时", ""));
            }
        }
        // Success posts message 5. Unlike the other requests, a JSONException here still reports
        // to the user through message 1.
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_up_card, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();

                    if (replyInformation.getString("responseType").equals("N")) {
                        message.what = 5;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, "重新提交失败！"));
                }
            }
        });
    }

    /**
     * The picker offers 1 through 12 plus "满勤", starting at the first entry. A confirmed number
     * gets the "小时" suffix, for example 5 becomes "5小时", which matches the format that
     * requestUpDateCard strips again.
     */
    private void chBGTimes(final TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("请选择报工时长");
        View inflate = getLayoutInflater().inflate(R.layout.mydialog_bg_time, null);
        builder.setContentView(inflate);
        final PickerView pickerView = (PickerView) inflate.findViewById(R.id.picker);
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
        strings.add("满勤");
        pickerView.setData(strings);
        pickerView.setSelected(0);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (pickerView.getSelected().equals("满勤")) {
                    tv.setText(pickerView.getSelected());
                } else {
                    tv.setText(pickerView.getSelected() + "小时");
                }
            }
        }).create().show();
    }

    /**
     * Free text replaces the target's text only on confirm. Cancel leaves it unchanged, and an
     * empty entry clears it.
     */
    private void TextDialog(String title, final TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle(title);
        View view = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
        builder.setContentView(view);
        final EditText edit_info = (EditText) view.findViewById(R.id.edit_in);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(edit_info.getText().toString());
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * The numeric input type limits the keyboard to digits. "小时" is appended on confirm, so 4
     * becomes "4小时" and an empty entry becomes "小时".
     */
    private void ChooseTimeDialog(String title, final TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle(title);
        View view = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
        builder.setContentView(view);
        final EditText edit_in = (EditText) view.findViewById(R.id.edit_in);
        edit_in.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(edit_in.getText().toString() + "小时");
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Loads the current user's projects. Case 3 replaces the contents of projectInfos with them.
     */
    private void requetProjectInfo() {
        // Asks for the signed-in user's projects. A JSONException is only printed, so the spinner
        // then stays empty.
        HashMap<String, Object> map = new HashMap<>();

        map.put("employeeId", RP.user_info.user_name);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_employee_pi, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray projectList = rsp_body.getJSONArray("projectList");
                        ArrayList<ProjectInfo> loaded = new ArrayList<>();
                        for (int i = 0; i < projectList.length(); i++) {
                            ProjectInfo projectInfo = new Gson().fromJson(projectList.get(i).toString(), ProjectInfo.class);
                            loaded.add(projectInfo);
                        }
                        message.what = 3;
                        message.obj = loaded;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //    普通项目 根据日期、项目编号、员工编号获取签到
    private void requetCardList(String projectNo) {
        // The date comes from normal_data, which case 2 fills, so calling this earlier sends
        // whatever text the layout holds.
        HashMap<String, Object> params = new HashMap<>();
        params.put("employeeId", RP.user_info.user_name);
//        项目编号
        params.put("projectNo", projectNo);
//        日期
        params.put("punchCardDate", normal_data.getText().toString().split(" ")[0]);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_normal_card_list, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    // A success becomes message 4, which replaces the shown card list. Failures
                    // follow the same message-1 and print-only paths as the other requests.
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray cardList = rsp_body.getJSONArray("cardList");
                        ArrayList<PushCardTimesInfo> loaded = new ArrayList<>();
                        for (int i = 0; i < cardList.length(); i++) {
                            PushCardTimesInfo pushCardTimesInfo = new Gson().fromJson(cardList.get(i).toString(), PushCardTimesInfo.class);
                            loaded.add(pushCardTimesInfo);
                        }
                        message.what = 4;
                        message.obj = loaded;

                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
