/*
 * Shows one punch-card record picked from a list passed in the intent, and lets the user edit and
 * resubmit it. start locates the record by parentP and childP, sets up the card-times list and,
 * depending on type, an editable or read-only layout, then fires the detail and project-list
 * requests. Every network response is posted as a Message to handler. There, what 1 toasts text, 2
 * stores detail, 3 loads projects, 4 loads card times, and 5 returns the result. Resubmitting
 * needs both detail and projectInfo to be set.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velnotia.dayrecord.common_utils.NLog;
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

public class MyCheckingNormalActivity extends BaseActivity {

    public static final int RESULT_DETAIL = 51000;
    @Bind(R.id.audit_times_recycler)
    MyRecyclerView audit_times_recycler;
    @Bind(R.id.linear_2)
    LinearLayout linear_2;
    @Bind(R.id.tv_project_name)
    TextView tv_project_name;
    @Bind(R.id.status)
    TextView status;
    @Bind(R.id.tv_over_work_pay)
    TextView tv_over_work_pay;
    @Bind(R.id.relative_submit1)
    RelativeLayout relative_submit1;
    @Bind(R.id.linear_work_info)
    LinearLayout linear_work_info;
    @Bind(R.id.tv_work_info)
    TextView tv_work_info;
    @Bind(R.id.relative_1)
    RelativeLayout relative_1;
    @Bind(R.id.linear_1)
    LinearLayout linear_1;
    @Bind(R.id.relative_over_time)
    RelativeLayout relative_over_time;
    @Bind(R.id.linear_normal)
    LinearLayout linear_normal;
    @Bind(R.id.my_checking_bg)
    LinearLayout my_checking_bg;
    @Bind(R.id.tv_normal_times)
    TextView tv_normal_times;
    @Bind(R.id.normal_over_times)
    TextView normal_over_times;
    @Bind(R.id.myspinner)
    MySpinner mySpinner;
    @Bind(R.id.myScrollview)
    MyScrollview myScrollview;
    @Bind(R.id.tv_punsh_card_time)
    TextView tv_punsh_card_time;
    @Bind(R.id.punsh_card_time)
    TextView punsh_card_time;
    @Bind(R.id.relative_bg_times)
    RelativeLayout relative_bg_times;
    @Bind(R.id.bg_add_time)
    TextView bg_add_time;
    @Bind(R.id.bg_times)
    TextView bg_times;
    @Bind(R.id.Overwork_time)
    TextView Overwork_time;
    @Bind(R.id.bg_info)
    TextView bg_info;
    @Bind(R.id.back_info)
    TextView back_info;
    @Bind(R.id.tv_reason)
    TextView tv_reason;
    /**
     * adapter wraps pushCardTimesInfos itself, so that list is only ever refilled in place and
     * never reassigned after start. notifyDataSetChanged then redraws from it.
     */
    private AuditCardTimesRecyclerAdapter adapter;
    private ArrayList<PushCardTimesInfo> pushCardTimesInfos;
    /**
     * auditInfo is the record as passed in the intent. Its ids key the detail request, and its
     * projectName picks the default project in message 3. It is kept apart from detail, which is
     * the server's copy.
     */
    private AuditInfo auditInfo;
    /**
     * detail is null until message 2 arrives. Until then requetCardList and requestUpDateCard
     * return without sending.
     */
    private AuditInfo detail;
    /**
     * parentP picks the AllCardInfos entry in the intent list, and childP picks the entry within
     * its punchCardInfo. Both are handed back unchanged when a resubmit succeeds.
     */
    private int parentP, childP;
    /**
     * spinner_list holds the project names shown by mySpinner, added in the same order as
     * projectInfos.
     */
    private ArrayList<String> spinner_list;
    private ArrayList<ProjectInfo> projectInfos;
    /**
     * projectInfo is the currently chosen project. It is first set to the one whose name matches
     * auditInfo in message 3, then to whatever onItemChoose picks. requestUpDateCard takes the new
     * project number and template from it.
     */
    private ProjectInfo projectInfo;

    /**
     * The handler is created with the activity, so each case runs on the activity's main thread,
     * and the views can be touched there. The what values are shared with the request methods
     * below; any other value falls through the switch and is ignored.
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
                    // The overtime pay and return reason are taken from auditInfo, the intent's
                    // copy, while the other shown fields come from detail.
                    detail = (AuditInfo) msg.obj;
                    tv_project_name.setText(detail.projectName);
                    tv_over_work_pay.setText("加班费 " + auditInfo.overtimePay);
                    // A null employeeStatus is shown as the 驻场 label.
                    if (detail.employeeStatus == null) {
                        status.setText("驻场");
                    } else {
                        status.setText(detail.employeeStatus);
                    }

                    tv_work_info.setText(detail.workInfo);
                    punsh_card_time.setText(detail.punchCardTime);
                    // Overtime is shown as a number plus the 小时 suffix, e.g. 2 becomes 2小时, and
                    // requestUpDateCard strips that suffix again before sending. Overwork_time
                    // copies the same text, so the other template's overtime field starts with the
                    // same value.
                    normal_over_times.setText(detail.overtime + "小时");
                    Overwork_time.setText(normal_over_times.getText());
                    bg_info.setText(detail.workInfo);
                    bg_add_time.setText(detail.punchCardDate);
                    back_info.setText(auditInfo.returnReason);


                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // spinner_list and projectInfos are filled in the same order, so a spinner
                    // position doubles as an index into projectInfos. If several projects share
                    // the record's name, the last one becomes projectInfo. Clearing first means a
                    // repeated response replaces the project list instead of adding to it.
                    projectInfos.clear();
                    projectInfos.addAll((ArrayList<ProjectInfo>) msg.obj);
                    for (ProjectInfo pi : projectInfos) {
                        spinner_list.add(pi.projectName);
                        if (auditInfo.projectName.equals(pi.projectName)) {
                            projectInfo = pi;
                        }
                    }
                    // setProjectName presets the spinner to the record's current project name,
                    // which is the same name used to choose projectInfo above.
                    mySpinner.setDatas(spinner_list, MyCheckingNormalActivity.this);
                    mySpinner.setProjectName(auditInfo.projectName);
                    break;
                case 4:
                    // This replaces the contents of the adapter's own list, then redraws.
                    pushCardTimesInfos.clear();
                    pushCardTimesInfos.addAll((ArrayList<PushCardTimesInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                // A successful resubmit sets RESULT_OK with parentP and childP in the extras and
                // closes the screen, so the caller gets back the same positions it sent.
                case 5:
                    toast("重新提交成功！");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentP", parentP);
                    bundle.putInt("childP", childP);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }


        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mychecking_normal;
    }


    @Override
    protected void start() {
        // The extra must be an ArrayList of AllCardInfos with an entry at parentP whose
        // punchCardInfo has an entry at childP. A missing extra or an out-of-range index throws
        // here, before any view is set up. Both positions default to 0.
        Intent intent = getIntent();
        // With no type extra, type is 0, which takes the read-only branch below.
        int type = intent.getIntExtra("type", 0);
        ArrayList<AllCardInfos> new_allCardInfoses = (ArrayList<AllCardInfos>) intent.getSerializableExtra("new_allCardInfoses");
        parentP = intent.getIntExtra("parentP", 0);
        childP = intent.getIntExtra("childP", 0);
        auditInfo = new_allCardInfoses.get(parentP)
                .punchCardInfo.get(childP);


        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(auditInfo.employeeName + "的签到");

        // The adapter is built before requestDetails is called, because messages 2 and 4 call
        // adapter.notifyDataSetChanged and need it to exist.
        audit_times_recycler.setLayoutManager(new MyLinearLayoutManager(this, LinearLayout.VERTICAL, false));
        pushCardTimesInfos = new ArrayList<>();
        adapter = new AuditCardTimesRecyclerAdapter(pushCardTimesInfos);
        audit_times_recycler.setAdapter(adapter);


        // Type 2 opens the editable layout. It moves the scroll view down 50dp and adds an 80dp
        // bottom margin to back_info. It shows the spinner, overtime and return reason, hides
        // linear_1 and relative_1, and makes overtime and work info clickable. Types 0 and 1 hide
        // the spinner row, overtime and return reason. Any other value leaves the layout as
        // inflated.
        switch (type) {
            case 2:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myScrollview.getLayoutParams();
                layoutParams.topMargin = UIUtil.dip2px(MyCheckingNormalActivity.this, 50);
                myScrollview.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) back_info.getLayoutParams();
                lp.bottomMargin = UIUtil.dip2px(MyCheckingNormalActivity.this, 80);
                back_info.setLayoutParams(lp);

                tv_punsh_card_time.setVisibility(View.VISIBLE);
                punsh_card_time.setVisibility(View.VISIBLE);
                tv_normal_times.setVisibility(View.VISIBLE);
                normal_over_times.setVisibility(View.VISIBLE);
                linear_2.setVisibility(View.VISIBLE);
                linear_1.setVisibility(View.GONE);
                relative_1.setVisibility(View.GONE);
                mySpinner.setVisibility(View.VISIBLE);
                normal_over_times.setOnClickListener(this);
                tv_work_info.setOnClickListener(this);
                tv_work_info.setTextColor(Color.parseColor("#4A90E2"));
                tv_reason.setVisibility(View.VISIBLE);
                back_info.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 0:
                linear_2.setVisibility(View.GONE);
                tv_normal_times.setVisibility(View.GONE);
                normal_over_times.setVisibility(View.GONE);
                tv_reason.setVisibility(View.GONE);
                back_info.setVisibility(View.GONE);
                break;
        }
        // Both lists must exist before the project response arrives, since message 3 clears and
        // fills projectInfos and appends to spinner_list.
        spinner_list = new ArrayList<>();
        projectInfos = new ArrayList<>();
        // Card times first arrive with the detail response, as message 4. requetCardList is only
        // called from onItemChoose.
        requestDetails();
        requetProjectInfo();

        // The submit row, the 报工 time row, the overtime row and bg_info get this listener in every
        // mode. normal_over_times and tv_work_info only got it in the type 2 branch.
        relative_submit1.setOnClickListener(this);
        relative_bg_times.setOnClickListener(this);
        relative_over_time.setOnClickListener(this);
        bg_info.setOnClickListener(this);

        // position is used directly as an index into projectInfos, which relies on the ordering
        // kept in message 3. A project whose template is 普通 shows the normal layout and reloads
        // its card times for detail's date. Any other template shows my_checking_bg and keeps the
        // current card list.
        mySpinner.setOnItemChooseListener(new MySpinner.OnItemChooseListener() {
            @Override
            public void onItemChoose(View view, int position) {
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
     * Loads the server copy of the record, keyed by the intent record's employee, project, card
     * and template. A responseType of N posts the card times as message 4 and the record as
     * message 2. Any other type posts the server's responseMessage as message 1.
     */
    private void requestDetails() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeeId", auditInfo.employeeId);
        map.put("projectNo", auditInfo.projectNo);
        map.put("cardId", auditInfo.cardId);
        map.put("templateTypeName", auditInfo.templateTypeName);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_check_detail, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String error) {
                toast("错误：" + error.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONObject punchCardInfo = rsp_body.getJSONObject("punchCardInfo");
                        // This local auditInfo hides the field of the same name. It holds the
                        // parsed server record that becomes detail, while the field keeps the
                        // intent's record.
                        AuditInfo auditInfo = new Gson().fromJson(punchCardInfo.toString(), AuditInfo.class);


                        JSONArray punchCardTimeAndPlace = rsp_body.getJSONArray("punchCardTimeAndPlace");
                        ArrayList<PushCardTimesInfo> loaded = new ArrayList<>();
                        for (int i = 0; i < punchCardTimeAndPlace.length(); i++) {
                            PushCardTimesInfo pushCardTimesInfo = new Gson()
                                    .fromJson(punchCardTimeAndPlace.get(i).toString(), PushCardTimesInfo.class);
                            loaded.add(pushCardTimesInfo);
                        }
                        // Message 4 fills the adapter's list before message 2 is handled.
                        handler.sendMessage(handler.obtainMessage(4, loaded));

                        message.what = 2;
                        message.obj = auditInfo;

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
     * Sends the edited record. The old template comes from detail, and the new project and
     * template come from projectInfo. Returns without sending while either is still unset.
     */
    private void requestUpDateCard() {
        if (projectInfo == null || detail == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("newTemplateTypeName", projectInfo.templateTypeName);
        params.put("oldTemplateTypeName", detail.templateTypeName);
        params.put("cardId", detail.cardId);
        params.put("projectNo", projectInfo.projectNo);
        // employeeId and employeeName come from the logged-in user in RP.user_info, not from the
        // record being edited.
        params.put("employeeId", RP.user_info.user_name);
        params.put("employeeName", RP.user_info.user_name2);
        params.put("puncCardFlag", "1");
        params.put("punchPlace", "");
        params.put("punchCardDate", detail.punchCardDate);
        // The template of the newly chosen project, not the old one, decides which views are read.
        // 普通 sends the normal overtime, detail's punch time and tv_work_info. Any other template
        // sends Overwork_time, bg_info and the 报工 time.
        if (projectInfo.templateTypeName.equals("普通")) {
            // Strips the display suffix, so 3小时 is sent as 3. An empty entry, shown as just 小时, is
            // sent as an empty string.
            params.put("overTime", normal_over_times.getText().toString().replace("小时", ""));
            params.put("punchCardTime", detail.punchCardTime);
            params.put("workInfo", tv_work_info.getText().toString());
        } else {
            params.put("overTime", Overwork_time.getText().toString().replace("小时", ""));
            params.put("workInfo", bg_info.getText().toString());
            // 满勤 is sent as it is. A picked hour such as 8小时 is sent as 8.
            if (bg_times.getText().toString().equals("满勤")) {
                params.put("baoGongTime", "满勤");
            } else {
                params.put("baoGongTime", bg_times.getText().toString().replace("小时", ""));
            }

        }
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_up_card, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String error) {
                toast("错误：" + error.toString());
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
                    // A parse failure here still posts a message 1, so the user sees that the
                    // resubmit did not go through.
                    handler.sendMessage(handler.obtainMessage(1, "重新提交失败！"));
                }
            }
        });
    }

    /**
     * One listener serves every clickable view, and the id decides which dialog opens. Views that
     * got no listener in the current mode never reach this method.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_over_time://加班时长
                ChooseTimeDialog("请输入加班时长", Overwork_time);

                break;
            case R.id.bg_info:
                TextDialog("请输入报工说明", bg_info);
                break;
            // Resubmission only starts from the confirm button. Even then, requestUpDateCard
            // returns without sending if detail or projectInfo is still unset.
            case R.id.relative_submit1:
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定重新提交？");
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestUpDateCard();
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.tv_work_info:
                TextDialog("请输入工作内容", tv_work_info);
                break;
            case R.id.normal_over_times:
                ChooseTimeDialog("请选择加班时长", normal_over_times);
                break;
            case R.id.relative_bg_times:
                chBGTimes(bg_times);
                break;
            // Finishing here never calls setResult, so the caller gets RESULT_CANCELED and no
            // positions.
            case R.id.topbar_btn_left:
                NLog.e("MyDestroy");
                finish();
                break;
        }
    }

    /**
     * Offers 1 to 12 hours or 满勤 in a PickerView, preselects the first entry, and writes the
     * confirmed choice into tv. Hours get the 小时 suffix, e.g. 5 becomes 5小时. 满勤 is written bare so
     * requestUpDateCard can match it exactly.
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


        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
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
     * On confirm, whatever was typed, including an empty string, replaces tv's text. Cancel leaves
     * tv unchanged.
     */
    private void TextDialog(String title, final TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle(title);
        View view = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
        builder.setContentView(view);
        final EditText edit_info = (EditText) view.findViewById(R.id.edit_in);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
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
     * Uses the same dialog layout as TextDialog but limits input to numbers, and the result always
     * gets the 小时 suffix. Typing 4 shows 4小时, and typing nothing shows just 小时.
     */
    private void ChooseTimeDialog(String title, final TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle(title);
        View view = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
        builder.setContentView(view);
        final EditText edit_in = (EditText) view.findViewById(R.id.edit_in);
        edit_in.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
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

    //请求项目数据
    private void requetProjectInfo() {
        // Lists the projects of the logged-in user, not of the record's employee. Success posts
        // the parsed list as message 3, which fills the spinner. A reply that is not N posts the
        // server's message text as message 1.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("employeeId", RP.user_info.user_name);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_employee_pi, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String error) {
                toast("错误：" + error.toString());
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
                            ProjectInfo projectInfo = new Gson()
                                    .fromJson(projectList.get(i).toString(), ProjectInfo.class);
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
                    // A parse failure posts nothing, so the spinner stays empty and projectInfo
                    // stays null, and resubmitting then returns without sending.
                    e.printStackTrace();
                }

            }
        });
    }

    //请求卡列表
    private void requetCardList(String projectNo) {
        if (detail == null) {
            return;
        }
        // employeeId is the logged-in user, and projectNo is the project just chosen in the
        // spinner.
        HashMap<String, Object> params = new HashMap<>();
        params.put("employeeId", RP.user_info.user_name);
        params.put("projectNo", projectNo);
        // The punch date comes from detail, so nothing is sent until the detail response has
        // arrived.
        params.put("punchCardDate", detail.punchCardDate);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_normal_card_list, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String error) {
                toast("错误：" + error.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    // The returned card list replaces the one from requestDetails through message
                    // 4.
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray cardList = rsp_body.getJSONArray("cardList");
                        ArrayList<PushCardTimesInfo> loaded = new ArrayList<>();
                        for (int i = 0; i < cardList.length(); i++) {
                            PushCardTimesInfo pushCardTimesInfo = new Gson()
                                    .fromJson(cardList.get(i).toString(), PushCardTimesInfo.class);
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
