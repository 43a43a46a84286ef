/*
 * Lets the user pick employees and shared assignment details, then adds them all to one project
 * group in a single request. start reads the project and template details and the post, grade and
 * group lists from the launching intent, then wires up the click handlers. The chosen employees
 * come back from FindPersonActivity and the group from ChooseGroupActivity, both through
 * onActivityResult. Status, type, post and grade are chosen from a bottom popup and price from an
 * input dialog; all are read off their labels when requestAddPersons builds the payload. The
 * server reply becomes a Message for handler, which shows the outcome and closes the screen on
 * success.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.BottomPopupOption;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.performanceSystem.bean.GradeInfo;
import com.velnotia.dayrecord.performanceSystem.bean.GroupInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PersonInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PostInfo;
import com.velnotia.dayrecord.performanceSystem.pm.adapters.AddPersonRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPersonsActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.recycler_names) RecyclerView recycler_names;
    @Bind(R.id.relative_person_group)RelativeLayout relative_person_group;   //所选分组
    @Bind(R.id.relative_template_name)RelativeLayout relative_template_name;   //模板名称
    @Bind(R.id.relative_person_status)RelativeLayout relative_person_status;  //人员状态
    @Bind(R.id.relative_person_type)RelativeLayout relative_person_type;    //人员类型
    @Bind(R.id.relative_position_typename)RelativeLayout  relative_position_typename;   //岗位名称
    @Bind(R.id.relative_person_grade)RelativeLayout  relative_person_grade;   //岗位等级
    @Bind(R.id.relative_person_price)RelativeLayout  relative_person_price;   //人员价格

    @Bind(R.id.person_status)TextView tv_person_status;     //人员状态
    @Bind(R.id.person_type)TextView tv_person_type;         //人员类型
    @Bind(R.id.positionTypeName)TextView tv_positionTypeName;   //岗位名称
    @Bind(R.id.person_grade)TextView tv_person_grade;   //岗位等级
    @Bind(R.id.person_price)TextView tv_person_price;    //岗位价格
    @Bind(R.id.tv_person_group)TextView tv_person_group;   //所选分组
    @Bind(R.id.tv_template_name)TextView tv_template_name;   //模板名称

    /**
     * Employees chosen so far, shared with the adapter by reference, so changes here appear after
     * notifyDataSetChanged. onActivityResult adds to it and tapping a name removes from it.
     */
    private ArrayList<PersonInfo> personInfos; //人员数据列表
    private AddPersonRecyclerAdapter  addPersonRecyclerAdapter;

    private ArrayList<GroupInfo> groups;  //分组信息集合
    private ArrayList<PostInfo> postInfos;   //岗位信息集合
    private ArrayList<GradeInfo> gradeInfos;   //岗位等级信息集合
    /**
     * Details passed in by the launching screen. When this is null or empty, projectNo and the
     * template, status and type values are not set from it.
     */
    private HashMap<String,String> infos;      //模板信息
    private BottomPopupOption bottomPopupOption;
    /**
     * Index into groups of the chosen group. It starts at 0, changes only on a group result and is
     * read when the request is built.
     */
    private int position; //选择分组的position
    /**
     * Number of the chosen group, passed to the group picker. It stays empty until a group is
     * picked.
     */
    String CGroupNo="";

    /**
     * Last batch of employees returned by FindPersonActivity, which is appended to personInfos.
     */
    private ArrayList<PersonInfo> personInfos_ischeck;
    /**
     * Group list returned by ChooseGroupActivity; its contents replace those of groups.
     */
    private ArrayList<GroupInfo> backInfos;
    private String projectNo;   //项目编号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_persons;
    }

    @Override
    protected void start() {
        Intent intent=getIntent();
        // The template number and name go into the shared RP.user_info fields rather than into
        // this activity, because initData and requestAddPersons read them from there.
        infos=(HashMap<String, String>) intent.getSerializableExtra("infos");
        if (infos!=null&&infos.size()>0){
            projectNo=infos.get("projectNo");  //项目编号
            RP.user_info.chenckingTemplateNo2=infos.get("chenckingTemplateNo");   //点检模板编号
            RP.user_info.checkingTemplateName2=infos.get("checkingTemplateName");   //点检模板名称
            tv_person_status.setText(infos.get("employeeTypeName"));
            tv_person_type.setText(infos.get("subsidyName"));
        }

        // These lists are used exactly as passed. postInfos and gradeInfos feed the post and grade
        // popups, and groups is both sent to the group picker and indexed by position on submit.
        postInfos=(ArrayList<PostInfo>) intent.getSerializableExtra("postInfos");  //岗位信息
        gradeInfos=(ArrayList<GradeInfo>) intent.getSerializableExtra("gradeInfos");   //岗位等级信息
        groups=(ArrayList<GroupInfo>) intent.getSerializableExtra("groups");

        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("添加人员");
        setRightIcon(R.mipmap.submmit);

        relative_person_grade.setOnClickListener(this);
        relative_person_group.setOnClickListener(this);
        relative_person_price.setOnClickListener(this);
        relative_person_status.setOnClickListener(this);
        relative_position_typename.setOnClickListener(this);
        relative_template_name.setOnClickListener(this);
        relative_person_type.setOnClickListener(this);

        GridLayoutManager gridLayoutManager=new GridLayoutManager(this, 3);//三列網格佈局
        recycler_names.setLayoutManager(gridLayoutManager);
        personInfos=new ArrayList<PersonInfo>();
        recycler_names.addItemDecoration(new SpacesItemDecoration(10));
        addPersonRecyclerAdapter=new AddPersonRecyclerAdapter(personInfos);
        recycler_names.setAdapter(addPersonRecyclerAdapter);
        addPersonRecyclerAdapter.setOnItemClickListener(new AddPersonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a name removes that employee. The adapter's index must match
                // personInfos, which notifyDataSetChanged keeps true by redrawing every item.
                personInfos.remove(position);
                addPersonRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onImgClick(View view, int position) {
                // The image tile opens the employee search. Its result arrives in onActivityResult
                // under the find-person request code and is appended to the list.
                Intent intent=new Intent(AddPersonsActivity.this, FindPersonActivity.class);
                intent.putExtra("come","1");
                startActivityForResult(intent, ActivityCodeManager.ADDPERSON_ACTIVITY_REQUEST_FIND_PERSON);
            }
        });
        bottomPopupOption=new BottomPopupOption(this);
        backInfos=new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs on every resume, including the return from the template list. The template
        // label therefore shows whatever name is stored in RP.user_info at that moment.
        initData();
    }

    /*
    填充数据
     */
    private void initData() {
        // The status and type labels are set once in start, so values picked in the popups are
        // kept across resumes.
        if(infos!=null&&infos.size()>0) {
            tv_template_name.setText(RP.user_info.checkingTemplateName2);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relative_person_group:   //选择分组
                // CGroupNo and projectNo go with the request so the picker receives the current
                // choice. The reply comes back through onActivityResult under the group request
                // code.
                Intent intent=new Intent(AddPersonsActivity.this, ChooseGroupActivity.class);
                intent.putExtra("CGroupNo",CGroupNo);
                intent.putExtra("groups",groups);
                intent.putExtra("projectNo",projectNo);
                startActivityForResult(intent,ActivityCodeManager.ADDPERSON_ACTIVITY_REQUEST_GROUP);
            break;
            case R.id.relative_template_name:
                // This is started without expecting a result. The screen picks up the template
                // name only by re-reading RP.user_info in initData on resume.
                Intent intent2=new Intent(AddPersonsActivity.this, TemplateListActivity.class);
                intent2.putExtra("addTemplate","2");
                startActivity(intent2);
                break;
            case R.id.relative_person_status:  //点击人员状态
                // The fixed options go out with type code 0, which bottomPopupShow maps to the
                // status label. Code 1 below maps to the type label.
                ArrayList<String> status=new ArrayList<>();
                status.add("实施人员");
                status.add("咨询人员");
                status.add("技术人员");
                status.add("人月外包人员");
                bottomPopupShow(status,0);

                break;
            case R.id.relative_person_type:  //人员类型
                ArrayList<String> type=new ArrayList<>();
                type.add("外地出差项目补贴");
                type.add("本市驻场/公司内部项目补贴");
                type.add("上海唐镇补贴");
                type.add("人员池补贴");
                bottomPopupShow(type,1);
                break;
            case R.id.relative_position_typename:   //岗位名称
                // Only the names are listed, so the chosen PostInfo object is not kept, just its
                // name on the label. An empty postInfos gives an empty item list.
                ArrayList<String> position_typename=new ArrayList<>();
                for (int i=0;i<postInfos.size();i++){
                    position_typename.add(postInfos.get(i).positionTypeName);
                }
                bottomPopupShow(position_typename,2);

                break;

            case R.id.relative_person_grade:      //岗位等级
                ArrayList<String> grade=new ArrayList<>();
                for (int i=0;i<gradeInfos.size();i++){
                    grade.add(gradeInfos.get(i).grade);
                }
                bottomPopupShow(grade,3);
                break;

            case R.id.relative_person_price:  //人员价格
                // TYPE_CLASS_NUMBER limits the field to digits. Confirming copies the text as
                // typed, so an empty box sets an empty price label.
                MyDialog.Builder myDialog=new MyDialog.Builder(this);
                myDialog.setTitle("请输入单价");
                View view1=getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
                myDialog.setContentView(view1);
                final EditText edit_in=(EditText) view1.findViewById(R.id.edit_in);
                edit_in.setHint("请输入人员单价");
                edit_in.setInputType(InputType.TYPE_CLASS_NUMBER);
                myDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tv_person_price.setText(edit_in.getText().toString());
                    }
                }).create().show();
                break;
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_btn_right:
                // Submit goes ahead only if at least one employee is chosen and the group label no
                // longer shows its placeholder text. It then asks for confirmation before sending.
                if (personInfos.size()<=0){
                    toast("请选择要添加的人员！");
                    return;
                }
                if (tv_person_group.getText().toString().equals("选择分组")){
                    toast("请选择分组！");
                    return;
                }
                MyDialog.Builder myDialog2=new MyDialog.Builder(this);
                myDialog2.setTitle("提示");
                myDialog2.setMessage("确定添加人员到此分组吗？");
                myDialog2.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestAddPersons();
                    }
                }).create().show();
                break;
        }
    }

    /*
    添加人员
     */
    private void requestAddPersons() {
        // Builds one entry per chosen employee, and only employeeId differs between entries. The
        // other values come from the current labels and the shared template number. For example,
        // two employees give a JSON array of two objects with the same status, type, grade, post
        // and price.
        HashMap<String,Object> map=new HashMap<>();
        ArrayList<HashMap<String,Object>> hashMaps=new ArrayList<>();
        for (PersonInfo p:personInfos){
            HashMap<String,Object> params=new HashMap<>();
            params.put("employeeId",p.employeeId);
            params.put("employeeTypeName",tv_person_status.getText().toString());
            params.put("subsidyName",tv_person_type.getText().toString());
            params.put("chenckingTemplateNo",RP.user_info.chenckingTemplateNo2);
            params.put("grade",tv_person_grade.getText().toString());
            params.put("positionTypeName",tv_positionTypeName.getText().toString());
            params.put("price",tv_person_price.getText().toString());
            hashMaps.add(params);
        }
        Gson gson=new Gson();
        // The entries are sent as one JSON string under employeeInfo, not as nested form fields.
        String s=gson.toJson(hashMaps);
        NLog.i(s);
        map.put("projectNo",projectNo);
        // The group is taken from groups at the index that the group picker last returned.
        map.put("groupNo",groups.get(position).groupNo);
        map.put("employeeInfo",s);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_addemployeeinfo, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误："+e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject jsonObject=new JSONObject(responseData);
                    JSONObject body=jsonObject.getJSONObject("RSP_BODY");
                    JSONObject replyInformation=body.getJSONObject("replyInformation");
                    Message message=new Message();
                    // A responseType of N counts as success and becomes message 2. Any other value
                    // shows responseMessage through message 1.
                    if (replyInformation.getString("responseType").equals("N")){
                        message.what=2;
                    }else {
                        message.what=1;
                        message.obj=replyInformation.getString("responseMessage");
                    }
                    // The outcome goes through handler so that the toast and finish run on the
                    // thread that created the handler, which is the thread that built this
                    // activity.
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply still gives feedback: message 1 with a fixed note that
                    // the result is unknown.
                    handler.obtainMessage(1, "添加人员结果未知，请稍后核实").sendToTarget();
                }
            }
        });

    }

    /*
    底部弹出框
     */
    private void bottomPopupShow(final ArrayList<String> list, final int type) {
        // The item texts and the listener are replaced on each call, so a tap always updates the
        // label of the most recently opened popup.
        bottomPopupOption.setItemText(list);
        bottomPopupOption.setWindowAlpa(true);
        bottomPopupOption.showPopupWindow();
        bottomPopupOption.setItemClickListener(new BottomPopupOption.OnPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bottomPopupOption.dismiss();
                // The loop acts only when i equals the tapped position. The net effect is
                // list.get(position) written to the label chosen by type: 0 status, 1 type, 2 post
                // name, 3 grade, 4 price. For example, type 2 with a tap on the second item puts
                // list.get(1) on the post name label.
                for (int i=0;i<list.size();i++){
                    if (position==i){
                        if (type==0)
                        tv_person_status.setText(list.get(position));
                        else if (type==1)
                            tv_person_type.setText(list.get(position));
                        else if (type==2)
                            tv_positionTypeName.setText(list.get(position));
                        else if (type==3)
                            tv_person_grade.setText(list.get(position));
                        else if (type==4)
                            tv_person_price.setText(list.get(position));
                    }
                }

            }
        });
    }

    /**
     * Receives request outcomes. Code 1 shows the text in obj; code 2 shows the success text and
     * closes the screen; other codes are ignored.
     */
    Handler     handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String s=(String) msg.obj;
                    toast(s);
                    break;
                case 2:
                    toast("添加人员成功！");
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of a picker, leaves all choices
        // unchanged.
        if(resultCode==RESULT_OK){
           if (requestCode==ActivityCodeManager.ADDPERSON_ACTIVITY_REQUEST_GROUP){
               // groups received its own copies of the old list's references, so clearing the
               // previous backInfos does not empty groups.
               if (backInfos!=null) backInfos.clear();
               backInfos=(ArrayList<GroupInfo>) data.getSerializableExtra("backInfos");   //选择分组
               // A null or empty group list leaves groups, position and the label as they were.
               if (backInfos!=null&&backInfos.size()>0){
                   groups.clear();
                   groups.addAll(backInfos);
                   if (data.hasExtra("position")) {
                       position = data.getIntExtra("position", -1);
                       // The group is applied only when the index is in range. A value of -1, the
                       // default for a missing extra, or an index past the list leaves CGroupNo
                       // and the label unchanged, although position already holds the new value.
                       if (position > -1 && position < groups.size()) {
                           CGroupNo = groups.get(position).groupNo;
                           tv_person_group.setText(groups.get(position).groupName);
                       }
                   }
               }
           }else if (requestCode==ActivityCodeManager.ADDPERSON_ACTIVITY_REQUEST_FIND_PERSON){
               // Selected employees are appended without checking for ones already shown, so
               // choosing the same person twice lists them twice.
               personInfos_ischeck=(ArrayList<PersonInfo>) data.getSerializableExtra("personInfos");
               personInfos.addAll(personInfos_ischeck);
               addPersonRecyclerAdapter.notifyDataSetChanged();

           }
        }
    }
}
