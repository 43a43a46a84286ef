/*
 * Shows one employee's work-report card and, in edit mode, lets the user change the project, hours
 * and text and resubmit the card. start reads the card from the intent, sets up the views for the
 * mode given in "type", and sends two requests: one for the card's detail and one for the user's
 * project list. A third request loads clock-in entries when a "普通" project is chosen, and a fourth
 * resubmits the card. Each network callback parses the RSP_BODY reply and posts a Message to
 * handler, whose what codes 1 to 5 carry an error text, the detail, the projects, the card list
 * and submit success. The fields detail and projectInfo are filled from those replies, and the
 * card-list and resubmit requests return without sending until they are set.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.velnotia.dayrecord.common_views.MyLinearLayoutManager;
import com.velnotia.dayrecord.common_views.MyRecyclerView;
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
 * getLayoutId and start override BaseActivity hooks. Every view given this as its click listener
 * is handled by the single switch in onClick.
 */
public class MyCheckingBGActivity extends BaseActivity {

    @Bind(R.id.linear_2)
    LinearLayout linear_2;
    @Bind(R.id.tv_project_name)
    TextView tv_project_name;
    @Bind(R.id.tv_status)
    TextView tv_status;
    @Bind(R.id.tv_over_work_pay)
    TextView tv_over_work_pay;
    @Bind(R.id.bg_time)
    TextView bg_time;
    @Bind(R.id.tv_Overwork_time)
    TextView tv_Overwork_time;
    @Bind(R.id.tv_data)
    TextView tv_data;
    @Bind(R.id.bg_info)
    TextView bg_info;
    @Bind(R.id.myspinner)
    MySpinner myspinner;
    @Bind(R.id.linear_bg)
    LinearLayout linear_bg;
    @Bind(R.id.linear_normal)
    LinearLayout linear_normal;
    @Bind(R.id.audit_times_recycler)
    MyRecyclerView audit_times_recycler;
    @Bind(R.id.scrollView)
    MyScrollview scrollView;
    @Bind(R.id.linear_1)
    LinearLayout linear_1;
    @Bind(R.id.relative_1)
    RelativeLayout relative_1;
    @Bind(R.id.tv_card_list_title)
    TextView tv_card_list_title;
    @Bind(R.id.relative_bg_times)
    RelativeLayout relative_bg_times;
    @Bind(R.id.relative_over_work_time)
    RelativeLayout relative_over_work_time;
    @Bind(R.id.linear_work_info)
    LinearLayout linear_work_info;
    @Bind(R.id.normal_over_times)
    TextView normal_over_times;
    @Bind(R.id.tv_work_info)
    TextView tv_work_info;
    @Bind(R.id.punsh_card_time)
    TextView punsh_card_time;
    @Bind(R.id.relative_submit1)
    RelativeLayout relative_submit1;
    @Bind(R.id.back_info)
    TextView back_info;
    @Bind(R.id.tv_reason)
    TextView tv_reason;

    /**
     * Built once in start over pushCardTimesInfos and never replaced.
     */
    private AuditCardTimesRecyclerAdapter adapter;

    /**
     * parentP and childP locate the card inside the intent's list. A successful resubmit sends
     * them back unchanged with RESULT_OK.
     */
    private int parentP;
    private int childP;
    /**
     * The card entry as passed in the intent. It supplies the keys for the detail query, the
     * title, the overtime pay, the return reason and the project name to preselect.
     */
    private AuditInfo auditInfo;
    /**
     * Null until the detail response arrives as what=2. Resubmitting and loading the card list
     * both read it, and return without sending until then.
     */
    private AuditInfo detail;
    /**
     * Project names for the spinner, added in the same order as projectInfos, so a spinner
     * position indexes both lists.
     */
    private ArrayList<String> spinner_list;
    private ArrayList<ProjectInfo> projectInfos;
    /**
     * The project a resubmit goes to. what=3 presets it to the project whose name matches the
     * card's, and each spinner choice replaces it. It stays null until one of these happens.
     */
    private ProjectInfo projectInfo;
    private ArrayList<PushCardTimesInfo> pushCardTimesInfos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mychecking_bg;
    }

    @Override
    protected void start() {
        Intent intent = getIntent();
        // type picks the mode. Both 0 and 1 hide the edit bar and the return reason, 2 turns on
        // editing, and any other value leaves the layout's own visibility.
        int type = intent.getIntExtra("type", 0);
        ArrayList<AllCardInfos> new_allCardInfoses = (ArrayList<AllCardInfos>) intent.getSerializableExtra("new_allCardInfoses");
        parentP = intent.getIntExtra("parentP", 0);
        childP = intent.getIntExtra("childP", 0);
        // Nothing here checks the extra or the indexes, so a missing list or an out-of-range
        // parentP or childP throws.
        auditInfo = new_allCardInfoses.get(parentP).punchCardInfo.get(childP);
        setTitle(auditInfo.employeeName+"的报工");
        setLeftIcon(R.drawable.icon_btn_back);
        audit_times_recycler.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        switch (type) {
            case 0:
                linear_2.setVisibility(View.GONE);
                tv_reason.setVisibility(View.GONE);
                back_info.setVisibility(View.GONE);
                break;
            case 1:
                linear_2.setVisibility(View.GONE);
                tv_reason.setVisibility(View.GONE);
                back_info.setVisibility(View.GONE);

                break;
            // In edit mode the spinner bar replaces linear_1 and relative_1, and the editable rows
            // get click listeners and blue text. The date is greyed and has no listener, because
            // submit always sends detail.punchCardDate.
            case 2:

                myspinner.setVisibility(View.VISIBLE);
                linear_2.setVisibility(View.VISIBLE);
                linear_1.setVisibility(View.GONE);
                relative_1.setVisibility(View.GONE);

                // The cast needs scrollView's parent to be a RelativeLayout. The content then
                // starts 50dp lower while linear_2 is shown.
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                lps.topMargin = UIUtil.dip2px(this, 50);
                scrollView.setLayoutParams(lps);

                relative_bg_times.setOnClickListener(this);
                relative_over_work_time.setOnClickListener(this);
                bg_info.setOnClickListener(this);

                bg_time.setTextColor(Color.parseColor("#4A90E2"));
                tv_Overwork_time.setTextColor(Color.parseColor("#4A90E2"));
                tv_data.setTextColor(Color.parseColor("#C6C6C6"));
                bg_info.setTextColor(Color.parseColor("#4A90E2"));

                normal_over_times.setOnClickListener(this);
                tv_work_info.setOnClickListener(this);
                tv_work_info.setTextColor(Color.parseColor("#4A90E2"));
                tv_reason.setVisibility(View.VISIBLE);
                back_info.setVisibility(View.VISIBLE);
                break;
        }

        // Set outside the switch, so resubmit can be reached in every mode.
        relative_submit1.setOnClickListener(this);

        spinner_list = new ArrayList<>();
        projectInfos = new ArrayList<>();
        pushCardTimesInfos = new ArrayList<>();
        // The adapter holds this same list instance. what=4 clears and refills it in place with
        // the card-list reply, then notifies.
        adapter = new AuditCardTimesRecyclerAdapter(pushCardTimesInfos);
        audit_times_recycler.setAdapter(adapter);
        linear_2.setOnClickListener(this);
        // The two requests run at the same time and their replies can come back in either order.
        // what=2 and what=3 each read only their own reply and the intent's entry, so the order
        // does not matter.
        requestDetails();
        requetProjectInfo();

        myspinner.setOnItemChooseListener(new MySpinner.OnItemChooseListener() {
            @Override
            public void onItemChoose(View view, int position) {
                // position indexes projectInfos, which is in the same order as spinner_list.
                projectInfo = projectInfos.get(position);
                // A "普通" project shows the plain panel, with overtime and work content, and loads
                // its clock-in list. Any other template shows the report-hours panel.
                // requestUpDateCard reads its values from the panel that matches the chosen
                // template.
                if (projectInfo.templateTypeName.equals("普通")) {
                    linear_normal.setVisibility(View.VISIBLE);
                    linear_bg.setVisibility(View.GONE);
                    requetCardList(projectInfo.projectNo);

                    LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) back_info.getLayoutParams();
                    lps.bottomMargin = UIUtil.dip2px(MyCheckingBGActivity.this, 80);
                    back_info.setLayoutParams(lps);
                } else {
                    linear_normal.setVisibility(View.GONE);
                    linear_bg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取项目名称
     */
    private void requetProjectInfo() {
        HashMap<String, Object> map = new HashMap<>();
        // Keyed on the logged-in user and not on the card's employee, so the spinner lists the
        // viewer's projects.
        map.put("employeeId", RP.user_info.user_name);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_employee_pi, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject json = new JSONObject(responseData);
                    JSONObject rsp_body = json.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    // In every reply handled here, responseType "N" marks success. Anything else
                    // sends what=1 with the server's responseMessage.
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray projectList = rsp_body.getJSONArray("projectList");
                        // Filled in a new list and handed over in the message, so projectInfos
                        // itself changes only inside handleMessage.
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

    /**
     * Asks for the card's full record, keyed by the four values from the intent's entry. Success
     * posts what=2 with the record parsed from RSP_BODY.punchCardInfo.
     */
    private void requestDetails() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeeId", auditInfo.employeeId);
        map.put("projectNo", auditInfo.projectNo);
        map.put("cardId", auditInfo.cardId);
        map.put("templateTypeName", auditInfo.templateTypeName);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_check_detail, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject json = new JSONObject(responseData);
                    JSONObject rsp_body = json.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONObject punchCardInfo = rsp_body.getJSONObject("punchCardInfo");
                        AuditInfo auditInfoDetail = new Gson().fromJson(punchCardInfo.toString(), AuditInfo.class);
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
     * Created while the activity is constructed, so it runs on that thread's looper, which for an
     * activity is the main thread. Every network reply reaches the views through here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    toast(result);
                    break;
                case 2:
                    detail = (AuditInfo) msg.obj;
                    tv_project_name.setText(detail.projectName);
                    // The overtime pay comes from the intent's entry, not from detail.
                    tv_over_work_pay.setText("加班费 " + auditInfo.overtimePay);
                    // A null status is shown as "驻场".
                    if (detail.employeeStatus == null) {
                        tv_status.setText("驻场");
                    } else {
                        tv_status.setText(detail.employeeStatus);
                    }
                    // "满勤" is shown bare and a missing value as blank. Any other value gets the
                    // "小时" suffix, e.g. "8" shows as "8小时". Submit strips the suffix again.
                    if (detail.baoGongTime == null || detail.baoGongTime.equals("满勤")) {
                        bg_time.setText(detail.baoGongTime);
                    } else {
                        bg_time.setText(detail.baoGongTime + "小时");
                    }
                    tv_data.setText(detail.punchCardDate);
                    punsh_card_time.setText(detail.punchCardTime);
                    bg_info.setText(detail.workInfo);
                    // Missing or empty overtime shows as "0小时", and otherwise, for example, "2"
                    // shows as "2小时". The plain panel's overtime field then copies the same text.
                    if (detail.overtime!=null&&!detail.overtime.equals("")){
                        tv_Overwork_time.setText(detail.overtime + "小时");
                    }else {
                        tv_Overwork_time.setText("0"+"小时");
                    }
                    normal_over_times.setText(tv_Overwork_time.getText());
                    tv_work_info.setText(detail.workInfo);
                    // The return reason also comes from the intent's entry, not from detail.
                    back_info.setText(auditInfo.returnReason);
                    break;
                case 3:
                    // The list is replaced, not appended.
                    projectInfos.clear();
                    projectInfos.addAll((ArrayList<ProjectInfo>) msg.obj);
                    // If no name matches, projectInfo stays null until the user picks a project,
                    // and resubmit returns without sending. If names repeat, the last match wins.
                    for (ProjectInfo pi : projectInfos) {
                        spinner_list.add(pi.projectName);
                        if (auditInfo.projectName.equals(pi.projectName)) {
                            projectInfo = pi;
                        }
                    }
                    // spinner_list gains one name per project and is filled only once, because
                    // requetProjectInfo is called only from start.
                    myspinner.setDatas(spinner_list, MyCheckingBGActivity.this);
                    myspinner.setProjectName(auditInfo.projectName);
                    break;
                case 4:
                    pushCardTimesInfos.clear();
                    pushCardTimesInfos.addAll((ArrayList<PushCardTimesInfo>) msg.obj);
                    // notifyDataSetChanged runs only for a non-empty list. An empty reply hides
                    // the list and its title instead of showing an empty list.
                    if (pushCardTimesInfos.size() > 0) {
                        adapter.notifyDataSetChanged();
                        tv_card_list_title.setVisibility(View.VISIBLE);
                        audit_times_recycler.setVisibility(View.VISIBLE);
                    } else {
                        tv_card_list_title.setVisibility(View.GONE);
                        audit_times_recycler.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    toast("重新提交成功！");
                    // Returns RESULT_OK with the same parentP and childP that came in, then closes
                    // the screen.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentP", parentP);
                    bundle.putInt("childP", childP);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's left button, which start gives the back icon. It closes the screen
            // without setting a result.
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.relative_bg_times://选择报工时长
                chBGTimes(bg_time);
                break;
            case R.id.relative_over_work_time://输入加班时长
                ChooseTimeDialog("请输入加班时长", tv_Overwork_time);
                break;
            // Resubmits only after the user confirms. Cancel just closes the dialog.
            case R.id.relative_submit1:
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
            case R.id.bg_info://报工说明
                TextDialog("请输入报工说明", bg_info);
                break;
            case R.id.normal_over_times://输入加班时长
                ChooseTimeDialog("请输入加班时长", normal_over_times);
                break;
            case R.id.tv_work_info://输入工作内容
                TextDialog("请输入工作内容", tv_work_info);
                break;
        }
    }

    //重新提交卡片
    private void requestUpDateCard() {
        // Returns silently if the detail has not arrived or no project is known. An early tap does
        // nothing and shows no message.
        if (detail == null || projectInfo == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Sends both template names: the chosen project's as the new one and the card's stored one
        // as the old one.
        params.put("newTemplateTypeName", projectInfo.templateTypeName);
        params.put("oldTemplateTypeName", detail.templateTypeName);
        params.put("cardId", detail.cardId);
        params.put("projectNo", projectInfo.projectNo);
        // The submitter's own id and name go with the card, not the employeeId from the intent's
        // entry.
        params.put("employeeId", RP.user_info.user_name);
        params.put("employeeName", RP.user_info.user_name2);
        params.put("puncCardFlag", "1");
        params.put("punchPlace", "");
        params.put("punchCardDate", detail.punchCardDate);

        // The branch follows the newly chosen project's template, so switching the project also
        // switches which panel's values are sent.
        if (projectInfo.templateTypeName.equals("普通")) {
            // Strips the display suffix: "3小时" is sent as "3", and an empty entry, shown as "小时",
            // is sent as an empty string.
            params.put("overTime", normal_over_times.getText().toString().replace("小时", ""));
            params.put("punchCardTime", detail.punchCardTime);
            params.put("workInfo", tv_work_info.getText().toString());
        } else {
            params.put("overTime", tv_Overwork_time.getText().toString().replace("小时", ""));
            params.put("workInfo", bg_info.getText().toString());
            // baoGongTime is sent only for templates other than "普通". "满勤" passes through
            // unchanged, and for example "8小时" goes out as "8". A blank field, left by a null
            // detail.baoGongTime, is sent as an empty string.
            if (bg_time.getText().toString().equals("满勤")) {
                params.put("baoGongTime", "满勤");
            } else {
                params.put("baoGongTime", bg_time.getText().toString().replace("小时", ""));
            }
        }

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_up_card, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject json = new JSONObject(responseData);
                    JSONObject rsp_body = json.getJSONObject("RSP_BODY");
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
                    // Unlike the other requests, a malformed reply here still shows an error,
                    // through what=1.
                    handler.sendMessage(handler.obtainMessage(1, "重新提交失败！"));
                }
            }
        });
    }

    /**
     * Shows a free-text dialog and, on confirm, writes the entered text unchanged into tv. Cancel
     * leaves tv as it was. ChooseTimeDialog uses the same mydialog_edittext layout.
     */
    private void TextDialog(String title, TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle(title);
        final View view = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
        builder.setContentView(view);
        EditText edit_info = (EditText) view.findViewById(R.id.edit_in);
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
     * 输入小时
     */
    private void ChooseTimeDialog(String title, TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle(title);
        final View view = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
        builder.setContentView(view);
        EditText edit_in = (EditText) view.findViewById(R.id.edit_in);
        // Limits input to the numeric keyboard. Confirm appends "小时" so the text matches what
        // requestUpDateCard strips, and an empty entry leaves tv showing "小时" alone.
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
     * 选择报工工时
     */
    private void chBGTimes(TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("请选择报工时长");
        View inflate = getLayoutInflater().inflate(R.layout.mydialog_bg_time, null);
        builder.setContentView(inflate);
        PickerView pickerView = (PickerView) inflate.findViewById(R.id.picker);
        // The options are 1 to 12 hours, then "满勤". The picker starts on "1".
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
                // Uses the same display rule as what=2: "满勤" is shown bare, and for example "5"
                // shows as "5小时".
                if (pickerView.getSelected().equals("满勤")) {
                    tv.setText(pickerView.getSelected());
                } else {
                    tv.setText(pickerView.getSelected() + "小时");
                }
            }
        }).create().show();
    }

    //普通上下班卡片列表
    private void requetCardList( String projectNo) {
        // Loads the clock-in entries for the chosen "普通" project on the card's date. Reads
        // detail.punchCardDate, so nothing is sent until detail is loaded.
        if (detail == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Uses the logged-in user's id with the chosen project and the card's date.
        params.put("employeeId", RP.user_info.user_name);
        params.put("projectNo", projectNo);
        params.put("punchCardDate", detail.punchCardDate);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_normal_card_list, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject json = new JSONObject(responseData);
                    JSONObject rsp_body = json.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray cardList = rsp_body.getJSONArray("cardList");
                        ArrayList<PushCardTimesInfo> loaded = new ArrayList<>();
                        for (int i = 0; i < cardList.length(); i++) {
                            PushCardTimesInfo pushCardTimesInfo = new Gson().fromJson(cardList.get(i).toString(), PushCardTimesInfo.class);
                            loaded.add(pushCardTimesInfo);
                        }
                        // Success posts what=4 even when cardList is empty, and what=4 then hides
                        // the list.
                        message.what = 4;
                        message.obj = loaded;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the list keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }
}
