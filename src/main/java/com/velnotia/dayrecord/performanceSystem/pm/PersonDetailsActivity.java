/*
 * Shows and edits one employee's project settings: status, subsidy type, post level, performance
 * grade, unit price and check template. start reads the employee, the post and grade lists and the
 * project number from the launching Intent, then requestDetails fetches the current values. Both
 * network replies become Messages whose what code (1 error text, 2 details loaded, 3 saved) tells
 * handler what to do on the activity's thread. Edits only change TextViews until btn_save, after
 * confirmation, makes requestSave post the displayed text back. The template number and name live
 * in the shared RP.user_info fields ending in 3: start and the details reply write them, onResume
 * shows the name and requestSave sends the number.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.BottomPopupOption;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.performanceSystem.bean.GradeInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PersonInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PostInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 人员详情
* */
public class PersonDetailsActivity extends BaseActivity {

    @Bind(R.id.relative_template_name)
    RelativeLayout relative_template_name;//模板名称
    @Bind(R.id.relative_person_status)
    RelativeLayout relative_person_status;//人员状态
    @Bind(R.id.relative_person_type)
    RelativeLayout relative_person_type;//人员类型
    @Bind(R.id.relative_position_typename)
    RelativeLayout relative_position_typename;//员工定级
    @Bind(R.id.relative_person_grade)
    RelativeLayout relative_person_grade;//绩效等级
    @Bind(R.id.relative_person_price)
    RelativeLayout relative_person_price;//单价
    @Bind(R.id.person_status)
    TextView tv_person_status;//人员状态
    @Bind(R.id.person_type)
    TextView tv_person_type;// 人员类型
    @Bind(R.id.positionTypeName)
    TextView tv_positionTypeName;// 员工定级
    @Bind(R.id.person_grade)
    TextView tv_person_grade;// 绩效等级
    @Bind(R.id.person_price)
    TextView tv_person_price;// 单价
    @Bind(R.id.tv_person_group)
    TextView tv_person_group;// 所属班组
    @Bind(R.id.tv_template_name)
    TextView tv_template_name;// 模板名称
    @Bind(R.id.btn_save)
    Button btn_save;//保存
    /**
     * Project number from the launching Intent; it is sent with both requests together with
     * personInfo.employeeId.
     */
    private String projectNo;
    private PersonInfo personInfo;
    /**
     * Choices for the post and grade popups, so popup index i is entry i of the matching list.
     */
    private ArrayList<PostInfo> postInfos;
    private ArrayList<GradeInfo> gradeInfos;
    /**
     * One popup shared by the four pick rows; bottomPopupShow gives it new items and a new click
     * listener on each use.
     */
    private BottomPopupOption bottomPopupOption;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_details;
    }

    @Override
    protected void start() {
        Intent intent = getIntent();
        // These casts expect the extras to be present, because personInfo is read right away for
        // the title and later for employeeId.
        personInfo = (PersonInfo) intent.getSerializableExtra("PersonInfo");
        postInfos = (ArrayList<PostInfo>) intent.getSerializableExtra("postInfos");
        gradeInfos = (ArrayList<GradeInfo>) intent.getSerializableExtra("gradeInfos");
        projectNo = intent.getStringExtra("projectNo");
        setTitle(personInfo.employeeName + "的设置");

        setLeftIcon(R.drawable.icon_btn_back);
        // The activity itself handles every row click, and onClick tells the rows apart by view
        // id.
        relative_template_name.setOnClickListener(this);
        relative_person_status.setOnClickListener(this);
        relative_person_type.setOnClickListener(this);
        relative_position_typename.setOnClickListener(this);
        relative_person_grade.setOnClickListener(this);
        relative_person_price.setOnClickListener(this);

        //底部弹出的选项
        bottomPopupOption = new BottomPopupOption(this);

        btn_save.setOnClickListener(this);

        // Seeding the shared template fields from the passed employee gives requestSave a template
        // number even if the details request fails.
        RP.user_info.chenckingTemplateNo3 = personInfo.chenckingTemplateNo;
        RP.user_info.checkingTemplateName3 = personInfo.checkingTemplateName;
        requestDetails();

    }

    //获取人员的模板ID
    private void requestDetails() {
        // Both parameters identify the employee within the project; the reply's RSP_BODY holds
        // replyInformation and, on success, empolyeeInfo.
        HashMap<String, Object> map = new HashMap<>();
        map.put("projectNo", projectNo);
        map.put("employeeId", personInfo.employeeId);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_employee_tempate_info, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject RSP_BODY = jsonObject.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = RSP_BODY.getJSONObject("replyInformation");
                    Message message = new Message();
                    // Only responseType "N" counts as success; any other value shows
                    // responseMessage. A malformed body shows an error toast and the screen stays
                    // unchanged.
                    if (replyInformation.getString("responseType").equals("N")) {
                        // Gson maps the empolyeeInfo object onto a fresh PersonInfo by field name;
                        // the personInfo field itself is not updated.
                        JSONObject empolyeeInfo = RSP_BODY.getJSONObject("empolyeeInfo");
                        PersonInfo details = new Gson().fromJson(empolyeeInfo.toString(), PersonInfo.class);
                        message.what = 2;
                        message.obj = details;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    // Work on views is left to handler, which receives the parsed result as a
                    // Message.
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("错误：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses that
     * thread's Looper and handleMessage runs there, where the views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String message = (String) msg.obj;
                    toast(message);
                    break;
                case 2://成功获取人员属性
                    PersonInfo empolyeeInfo = (PersonInfo) msg.obj;
                    // Each view is set only when the reply has that value, so a missing value
                    // keeps whatever the view already shows.
                    if (empolyeeInfo.groupName != null) {
                        tv_person_group.setText(empolyeeInfo.groupName);
                    }
                    if (empolyeeInfo.employeeTypeName != null) {
                        tv_person_status.setText(empolyeeInfo.employeeTypeName);
                    }
                    if (empolyeeInfo.subsidyName != null) {
                        tv_person_type.setText(empolyeeInfo.subsidyName);
                    }
                    if (empolyeeInfo.checkingTemplateName != null) {
                        tv_template_name.setText(empolyeeInfo.checkingTemplateName);
                    }
                    if (empolyeeInfo.positionTypeName != null) {
                        tv_positionTypeName.setText(empolyeeInfo.positionTypeName);
                    }
                    if (empolyeeInfo.grade != null) {
                        tv_person_grade.setText(empolyeeInfo.grade);
                    }
                    if (empolyeeInfo.price != null) {
                        tv_person_price.setText(empolyeeInfo.price);
                    }
                    // Unlike the views, the shared template fields are overwritten even with null,
                    // and requestSave later sends chenckingTemplateNo3.
                    RP.user_info.chenckingTemplateNo3 = empolyeeInfo.chenckingTemplateNo;
                    RP.user_info.checkingTemplateName3 = empolyeeInfo.checkingTemplateName;

                    break;
                // Sent only by requestSave's success path, so the screen closes right after the
                // toast.
                case 3://成功保存人员属性
                    toast("更新个人配置成功！");
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        Intent intent = null;
        ArrayList<String> data = null;
        // The status and subsidy lists are fixed here, while post and grade choices come from the
        // Intent lists; the number passed to bottomPopupShow picks which TextView the choice
        // fills.
        switch (view.getId()) {
            case R.id.relative_template_name://模板名称
                intent = new Intent(this, TemplateListActivity.class);
                // The addTemplate extra is set to 3, matching the 3 suffix of the shared template
                // fields that this screen reads back in onResume.
                intent.putExtra("addTemplate", "3");
                startActivity(intent);
                break;
            case R.id.relative_person_status://人员状态
                data = new ArrayList<>();
                data.add("实施人员");
                data.add("咨询人员");
                data.add("技术人员");
                data.add("人月外包人员");
                bottomPopupShow(data, 0);
                break;
            case R.id.relative_person_type://人员类型
                data = new ArrayList<>();
                data.add("外地出差项目补贴");
                data.add("本市驻场/公司内部项目补贴");
                data.add("上海唐镇补贴");
                data.add("人员池补贴");
                bottomPopupShow(data, 1);
                break;

            case R.id.relative_position_typename://岗位名称
                data = new ArrayList<>();
                // Example: with two entries in postInfos, the popup lists their two
                // positionTypeName values in that order, and tapping index 1 sets the second one.
                for (int i = 0; i < postInfos.size(); i++) {
                    data.add(postInfos.get(i).positionTypeName);
                }
                bottomPopupShow(data, 2);
                break;

            case R.id.relative_person_grade://绩效等级
                data = new ArrayList<>();
                for (int i = 0; i < gradeInfos.size(); i++) {
                    data.add(gradeInfos.get(i).grade);
                }
                bottomPopupShow(data, 3);
                break;

            case R.id.relative_person_price://单价
                // The price is typed in a dialog instead of picked; only the positive button
                // copies the text to tv_person_price, and cancel leaves it unchanged.
                final MyDialog.Builder builder = new MyDialog.Builder(PersonDetailsActivity.this);
                builder.setTitle("请输入单价");
                View contentView = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
                builder.setContentView(contentView);
                final EditText edit_in = (EditText) contentView.findViewById(R.id.edit_in);
                edit_in.setHint("请输入人员单价");
                // TYPE_CLASS_NUMBER without decimal or sign flags asks for a digits-only keyboard,
                // so a whole number such as 300 is the expected input.
                edit_in.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        //设置单价
                        tv_person_price.setText(edit_in.getText().toString());
                    }
                }).create().show();
                break;
            case R.id.btn_save:

                // Saving goes through a confirmation dialog, and only its positive button calls
                // requestSave.
                MyDialog.Builder builder1 = new MyDialog.Builder(this);
                builder1.setTitle("温馨提示");
                builder1.setMessage("确定更新员工信息");
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestSave();
                        dialogInterface.dismiss();
                    }
                }).create().show();
                break;
            // The left top-bar button closes the screen without saving.
            case R.id.topbar_btn_left:
                finish();
                break;
        }
    }

    //保存人员信息
    private void requestSave() {

        // Values are read from the TextViews as displayed, so whatever a popup or the price dialog
        // last set is sent, including empty text if a field was never filled.
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeeTypeName", tv_person_status.getText().toString());
        map.put("subsidyName", tv_person_type.getText().toString());
        // The template number comes from the shared field, not from a view, because the screen
        // only shows the template name.
        map.put("chenckingTemplateNo", RP.user_info.chenckingTemplateNo3);
        map.put("grade", tv_person_grade.getText().toString());
        map.put("positionTypeName", tv_positionTypeName.getText().toString());
        map.put("price", tv_person_price.getText().toString());
        map.put("employeeId", personInfo.employeeId);
        map.put("projectNo", projectNo);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_save_employee, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject RSP_BODY = jsonObject.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = RSP_BODY.getJSONObject("replyInformation");
                    Message message = new Message();
                    // Success carries no payload: what 3 makes handler toast and finish, while a
                    // refusal reuses code 1 to show responseMessage.
                    if (replyInformation.getString("responseType").equals("N")) {
                        message.what = 3;

                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("错误：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 弹出popupview
     *
     * @param data type  0 是人员状态，1人员类型，2岗位名称，3绩效等级，4单价
     */
    private void bottomPopupShow(ArrayList<String> data, final int type) {

        // list is kept final so the click listener can map the tapped index back to its text.
        final ArrayList<String> list = data;
        bottomPopupOption.setItemText(list);

        bottomPopupOption.setWindowAlpa(true);
        bottomPopupOption.showPopupWindow();
        bottomPopupOption.setItemClickListener(new BottomPopupOption.OnPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int id) {
                bottomPopupOption.dismiss();
                // The loop matches id against each index, so an id outside 0 to size-1 changes
                // nothing; for type 1 and id 0, tv_person_type gets the first subsidy entry.
                for (int i = 0; i < list.size(); i++) {
                    if (id == i) {
                        if (type == 0) {
                            tv_person_status.setText(list.get(id));
                        } else if (type == 1) {
                            tv_person_type.setText(list.get(id));
                        } else if (type == 2) {
                            tv_positionTypeName.setText(list.get(id));
                        } else if (type == 3) {
                            tv_person_grade.setText(list.get(id));
                        } else if (type == 4) {
                            tv_person_price.setText(list.get(id));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the template name shown is whatever
        // RP.user_info.checkingTemplateName3 holds at that moment.
        super.onResume();
        //返回模板名称
        tv_template_name.setText(RP.user_info.checkingTemplateName3);
    }
}
