/*
 * Manages the people of one project, identified by projectNo from the "infos" intent extra. Roles
 * are shown in a RecyclerView and groups of employees in an expandable list. Each onResume reloads
 * roles, groups, posts and grades from one server call and refills the shared lists in place. The
 * item actions (set leader, move, delete, revoke leader) and the add-role dialog post requests
 * through OkHttpUtils; on success their callbacks change the local lists and send a Message whose
 * code tells the handler what to toast and which adapter to refresh. The add-person button passes
 * group summaries, posts and grades to AddPersonsActivity.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.common_views.MyExpandableListView;
import com.velnotia.dayrecord.common_views.MyLinearLayoutManager;
import com.velnotia.dayrecord.common_views.MyRecyclerView;
import com.velnotia.dayrecord.performanceSystem.bean.GradeInfo;
import com.velnotia.dayrecord.performanceSystem.bean.GroupInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PersonInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PostInfo;
import com.velnotia.dayrecord.performanceSystem.pm.adapters.MyExpandableListViewAdapter;
import com.velnotia.dayrecord.performanceSystem.pm.adapters.PeopleManagmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员管理界面，可以增加人员、设置变更职务和删除人员
 */
public class PeopleManagementActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.recycle_role)
    MyRecyclerView recycle_role;

    @Bind(R.id.topbar_btn_right)
    ImageButton btn_right;

    @Bind(R.id.people_expand)
    MyExpandableListView people_expand;

    @Bind(R.id.img_add)
    ImageView img_add;

    @Bind(R.id.img_add_position)
    ImageView img_add_position;

    /**
     * Built over groupInfos in start; the handler calls notifyDataSetChanged on it after
     * groupInfos changes.
     */
    private PeopleManagmentAdapter peopleManagmentAdapter;

    /**
     * Role entries parsed from roleList, plus any role that requestRole appends after a successful
     * add.
     */
    private ArrayList<GroupInfo> groupInfos;
    /**
     * Groups, each with its employeeList, parsed from groupNameList. Every item action indexes
     * into this list with parentP and into the group's employeeList with position, so its order
     * must match what the expandable list shows.
     */
    private ArrayList<GroupInfo> groupInfos_person;

    /**
     * The caller's extras map: projectNo is read from it, and the whole map is passed on to
     * AddPersonsActivity.
     */
    private HashMap<String,String> infos;
    private MyExpandableListViewAdapter adapter;
    private String projectNo;
    /**
     * Posts and grades are refilled on each load and forwarded to PersonDetailsActivity and
     * AddPersonsActivity.
     */
    private ArrayList<PostInfo> postInfos;
    private ArrayList<GradeInfo> gradeInfos;


    /**
     * Bound to the Looper of the thread that constructs the activity, so handleMessage runs there.
     * Codes: 1 after a full reload, 2 with toast text after a change to a group, 3 with a server
     * error text, 5 after a role was added.
     */
    Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // A reload replaces both roles and groups, so code 1 refreshes both views.
                        adapter.refresh(groupInfos_person);
                        peopleManagmentAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        String string = (String) msg.obj;
                        toast(string);
                        // Code 2 follows changes to groupInfos_person only, so only the expandable
                        // list is refreshed.
                        adapter.refresh(groupInfos_person);
                        break;
                    case 3:
                        String string1 = (String) msg.obj;
                        toast(string1);
                        break;
                    case 5:
                        toast("添加分组成功!");
                        // Code 5 follows an append to groupInfos, so only the role list is
                        // refreshed.
                        peopleManagmentAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;

                }
            }
        };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_management;
    }

    @Override
    protected void start() {
        // 获得intent传递值
        Intent intent = getIntent();
        // start requires the "infos" extra; without it infos is null and the projectNo lookup on
        // the next line throws.
        infos = (HashMap<String, String>) intent.getSerializableExtra("infos");
        projectNo = infos.get("projectNo");

        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("考勤人员管理");
        img_add.setOnClickListener(this);
        img_add_position.setOnClickListener(this);


        // 设置角色layoutmanager，1 为纵向
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this,1,false);
        recycle_role.setLayoutManager(layoutManager);

        // 设置角色recyclerview
        groupInfos = new ArrayList<GroupInfo>();

        // 适配器
        peopleManagmentAdapter = new PeopleManagmentAdapter(groupInfos);
        recycle_role.setAdapter(peopleManagmentAdapter);


        // 设置人员的所有信息
        groupInfos_person = new ArrayList<GroupInfo>();

        adapter = new MyExpandableListViewAdapter(groupInfos_person);
        people_expand.setAdapter(adapter);

        // 对人员设置五种点击事件
        adapter.setOnItemClickListener(new MyExpandableListViewAdapter.OnItemClickListener() {
            @Override
            public void onSetClick(View v, final int position,final int parentP) {
                // Confirming the dialog calls requestSet, which makes this employee the group's
                // only leader.
                MyDialog.Builder builder = new MyDialog.Builder(PeopleManagementActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定设置为组长吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestSet(position,parentP);
                    }
                });
                builder.create().show();
            }

            @Override
            public void onMoveClick(View v,final int position,final int parentP) {
                MyDialog.Builder builder = new MyDialog.Builder(PeopleManagementActivity.this);
                builder.setTitle("提示");
                View layout = getLayoutInflater().inflate(R.layout.choose_group_spinner,null);
                builder.setContentView(layout);

                // The spinner lists group names in groupInfos_person order. Later, the chosen name
                // is mapped back to an index by comparing names.
                String[] groups_items = new String[groupInfos_person.size()];

                final Spinner spinner_groups = (Spinner) layout.findViewById(R.id.spinner_groups);

                for(int i=0;i<groupInfos_person.size();i++){
                    groups_items[i]= groupInfos_person.get(i).groupName;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(PeopleManagementActivity.this,android.R.layout.simple_spinner_item,groups_items);
                spinner_groups.setAdapter(adapter);

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    // Holds the target group index for this dialog. When several groups share the
                    // chosen name, the last match wins. When none matches, it keeps its earlier
                    // value, which starts at 0.
                    private int to_parentP;

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 先判断这个人是不是组长，如果是组长的话就不允许移动
                        if(groupInfos_person.get(parentP).employeeList.get(position).isHeadmen.equals("1")){
                            toast("组长不能移动！");
                        }else{
                            // 然后判断选择哪个组
                            String good_name = (String) spinner_groups.getSelectedItem();

                            for(int i=0;i<groupInfos_person.size();i++){
                                if(groupInfos_person.get(i).groupName.equals(good_name)){

                                    to_parentP = i;

                                }
                            }

                            // Leaders are filtered out above; only a non-leader reaches the move
                            // request.
                            requestMovePerson(position,parentP,to_parentP);
                        }
                    }
                });
                builder.create().show();

            }

            @Override
            public void onDeleteClick(View v,final int position,final int parentP) {
                MyDialog.Builder builder = new MyDialog.Builder(PeopleManagementActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定删除成员吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                                // 组长不允许删除
                                if(groupInfos_person.get(parentP).employeeList.get(position).isHeadmen.equals("1")){
                                    toast("组长不允许删除，请先更换组长！");
                                }else{
                                    requestDelete(position,parentP);
                                }
                                dialog.dismiss();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onitemClick(View v, int position,int parent) {

                // Opens the detail screen with the tapped PersonInfo and the currently loaded post
                // and grade lists.
                Intent intentPD = new Intent(PeopleManagementActivity.this,PersonDetailsActivity.class);
                intentPD.putExtra("PersonInfo",groupInfos_person.get(parent).employeeList.get(position));
                intentPD.putExtra("postInfos",postInfos);
                intentPD.putExtra("gradeInfos",gradeInfos);
                intentPD.putExtra("projectNo",projectNo);
                startActivity(intentPD);
            }

            @Override
            public void onDeleteLeaderClick(View v,final int position,final int parent) {
                MyDialog.Builder builder = new MyDialog.Builder(PeopleManagementActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定撤销此人组长职务吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No leader check is made here; the server's reply decides the outcome.
                        deleteLeader(position,parent);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        // These must exist before requestPeoPleInfo's callback clears and refills them.
        postInfos = new ArrayList<PostInfo>();
        gradeInfos = new ArrayList<GradeInfo>();

        people_expand.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long clicks only log the flat position. Returning false leaves the event
                // unconsumed.
                NLog.e(position+"");
                return false;
            }
        });

        people_expand.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // shrinkAll runs before returning false, so the list still performs its own expand
                // or collapse for the tapped group.
                adapter.shrinkAll();
                return false;
            }
        });

    }

    /**
     * Revokes the leader post of the employee at position in group parent. The indices are
     * captured at click time and applied to groupInfos_person when the reply arrives, so they
     * assume no reload happened in between.
     */
    private void deleteLeader(final int position, final int parent) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("projectNo",projectNo);
        map.put("employeeId",groupInfos_person.get(parent).employeeList.get(position).employeeId);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_caner_leader, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误："+e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject obj = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = obj.getJSONObject("replyInformation");
                    Message message = new Message();
                    // In every request of this class, responseType "N" is the success branch. Any
                    // other value sends code 3 with the server's responseMessage.
                    if(replyInformation.getString("responseType").equals("N")){
                        // Only the entry at index position changes. For example, with position 2
                        // in a five-member group, only index 2 gets isHeadmen "0".
                        for(int i=0;i<groupInfos_person.get(parent).employeeList.size();i++){
                            if(i==position){
                                groupInfos_person.get(parent).employeeList.get(i).isHeadmen="0";
                            }
                        }
                        message.what =2;
                        message.obj="撤销组长成功！";
                    }else{
                        message.what =3;
                        message.obj=replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 移动人员
     * @param position
     * @param parentP
     */
    private void requestMovePerson(final int position, final int parentP, final int to_parentP) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("groupNo",groupInfos_person.get(to_parentP).groupNo);
        map.put("employeeId",groupInfos_person.get(parentP).employeeList.get(position).employeeId);
        map.put("projectNo",projectNo);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_moveemployee, map, new OkHttpUtils.RequestCallback() {
            // Kept across responses of this callback object; it starts at 0.
            private int new_position;

            @Override
            public void onFailure(String e) {
                toast("错误："+e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject obj = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = obj.getJSONObject("replyInformation");
                    Message message = new Message();
                    if(replyInformation.getString("responseType").equals("N")){
                        String groupNo_new = obj.getString("groupNo");

                        // new_position ends at the last group whose groupNo equals the returned
                        // one. If none matches, it keeps its previous value, 0 on the first
                        // response.
                        for(int i=0;i<groupInfos_person.size();i++){
                            if(groupInfos_person.get(i).groupNo.equals(groupNo_new)){
                                new_position =i;

                            }
                        }

                        // The PersonInfo is read before removal so it can be appended at the end
                        // of the new group. For example, moving index 1 out of group 0 shifts
                        // group 0's later members down by one.
                        PersonInfo personInfo = groupInfos_person.get(parentP).employeeList.get(position);
                        groupInfos_person.get(parentP).employeeList.remove(position);
                        groupInfos_person.get(new_position).employeeList.add(personInfo);

                        message.what =2;
                        message.obj="移动组员成功！";
                    }else{
                        message.what =3;
                        message.obj=replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除分组
     * @param groupName
     */
    private void requestDeleteManager(String groupName) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("groupName",groupName);
        map.put("projectNo",projectNo);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_delgroup, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误："+e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject obj = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = obj.getJSONObject("replyInformation");
                    Message message = new Message();
                    if(replyInformation.getString("responseType").equals("N")){

                        String groupName = obj.getString("groupName");

                        message.what =6;
                        message.obj=groupName;
                    }else{
                        message.what =1;
                        message.obj=replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除人员
     * @param position
     * @param parentP
     */
    private void requestDelete(final int position, final int parentP) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("projectNo",projectNo);
        map.put("employeeId",groupInfos_person.get(parentP).employeeList.get(position).employeeId);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_delete_employee, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误："+e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject obj = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = obj.getJSONObject("replyInformation");
                    Message message = new Message();
                    if(replyInformation.getString("responseType").equals("N")){
                        // Removing by index shifts later members down by one, so any position
                        // captured earlier for this group now points one slot further on.
                        groupInfos_person.get(parentP).employeeList.remove(position);
                        message.what =2;
                        message.obj="删除组员成功！";
                    }else{
                        message.what =3;
                        message.obj=replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置组长
     * @param position
     * @param parentP
     */
    private void requestSet(final int position, final int parentP) {

        HashMap<String,Object> map = new HashMap<>();
        map.put("groupNo",groupInfos_person.get(parentP).groupNo);
        map.put("employeeId",groupInfos_person.get(parentP).employeeList.get(position).employeeId);
        map.put("projectNo",projectNo);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_setleader, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误："+e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject obj = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = obj.getJSONObject("replyInformation");
                    Message message = new Message();
                    if(replyInformation.getString("responseType").equals("N")){

                        // 设置所有非领导的isHeadmen为 0 ，是领导的为1
                        for(int i=0;i<groupInfos_person.get(parentP).employeeList.size();i++){
                            if(i==position){
                                groupInfos_person.get(parentP).employeeList.get(i).isHeadmen="1";
                            }else{
                                groupInfos_person.get(parentP).employeeList.get(i).isHeadmen="0";
                            }
                        }

                        message.what =2;
                        message.obj="设置组长成功！";
                    }else{
                        message.what =3;
                        message.obj=replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each resume reloads everything, so returning from the detail or add screens shows the
     * server's current data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestPeoPleInfo();
    }

    /**
     * Loads all of the project's data in one response with roleList, groupNameList, postList and
     * gradeList. Each array is parsed item by item with Gson into its cleared list. A missing key
     * throws JSONException, which is only printed: no message is sent, and lists cleared before
     * that point stay as parsed.
     */
    private void requestPeoPleInfo(){

        HashMap<String,Object> map = new HashMap<>();
        map.put("projectNo",projectNo);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_check_employee, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误："+e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject obj = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = obj.getJSONObject("replyInformation");
                    Message message = new Message();
                    if(replyInformation.getString("responseType").equals("N")){

                        JSONArray roleList = obj.getJSONArray("roleList");
                        groupInfos.clear();
                        for(int i=0;i<roleList.length();i++){
                            // A new Gson is created for each element; every element is
                            // re-serialised with toString and parsed as one object.
                            GroupInfo groupInfo = new Gson().fromJson(roleList.get(i).toString(), GroupInfo.class);
                            groupInfos.add(groupInfo);

                        }

                        JSONArray groupNameList = obj.getJSONArray("groupNameList");
                        groupInfos_person.clear();

                        for(int i=0;i<groupNameList.length();i++){
                            GroupInfo groupInfo = new Gson().fromJson(groupNameList.get(i).toString(), GroupInfo.class);
                            groupInfos_person.add(groupInfo);
                        }

                        // Any group whose employeeList is null after parsing gets an empty list.
                        // Later size, get, add and remove calls on it then need no null check.
                        for(int i=0;i<groupInfos_person.size();i++){
                            if(groupInfos_person.get(i).employeeList == null){
                                groupInfos_person.get(i).employeeList = new ArrayList<PersonInfo>();
                            }
                        }

                        //解析岗位信息
                        JSONArray postList = obj.getJSONArray("postList");
                        postInfos.clear();
                        for(int i=0;i<postList.length();i++){
                            PostInfo postInfo = new Gson().fromJson(postList.get(i).toString(), PostInfo.class);
                            postInfos.add(postInfo);
                        }
                        // 解析职级信息
                        JSONArray gradeList = obj.getJSONArray("gradeList");
                        gradeInfos.clear();
                        for(int i=0;i<gradeList.length();i++){
                           GradeInfo gradeInfo = new Gson().fromJson(gradeList.get(i).toString(), GradeInfo.class);
                           gradeInfos.add(gradeInfo);
                        }


                        // Code 1 carries no obj; the handler only refreshes the adapters.
                        message.what=1;
                    }else{
                        message.what =3;
                        message.obj=replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.img_add:

                // 从groupInfos_person 中取出分组名称、编号和人数，传给新界面
                ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
                for(int i=0;i<groupInfos_person.size();i++){
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.groupName = groupInfos_person.get(i).groupName;
                    groupInfo.groupNo = groupInfos_person.get(i).groupNo;

                    if(groupInfos_person.get(i).employeeList==null){
                        groupInfo.PersonN0 = 0;
                    }else{
                        groupInfo.PersonN0 = groupInfos_person.get(i).employeeList.size();
                    }
                    groupInfos.add(groupInfo);
                }

                Intent intent = new Intent(PeopleManagementActivity.this,AddPersonsActivity.class);
                intent.putExtra("postInfos",postInfos);
                intent.putExtra("gradeInfos",gradeInfos);
                intent.putExtra("groups",groupInfos);
                // infos is forwarded unchanged, so the add screen receives the same projectNo.
                intent.putExtra("infos",infos);
                startActivity(intent);
                break;
            case R.id.img_add_position:
                    // 弹出对话框，填写角色名称并选择权限
                final String[] items={"助理权限","管理权限","监管权限"};

                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("增加监管角色");
                View layout = getLayoutInflater().inflate(R.layout.add_position_dialog,null);
                builder.setContentView(layout);

                final EditText role_name_eidt = (EditText) layout.findViewById(R.id.role_name_eidt);

                final Spinner spinner_dialog = (Spinner) layout.findViewById(R.id.spinner_dialog);

                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(PeopleManagementActivity.this
                          ,android.R.layout.simple_spinner_item,items);
                spinner_dialog.setAdapter(adapter);
                role_name_eidt.setHint("请填写角色名称");

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String role_label = (String) spinner_dialog.getSelectedItem();

                        NLog.i(role_label);
                        String role_name = role_name_eidt.getText().toString();
                        // Rejects an empty role name. The spinner always has three entries, so
                        // role_label is normally one of them.
                        if(role_label==null || role_name == null || role_label.equals("") || role_name.equals("")){
                            toast("请您正确填写角色名称！");
                        }else{
                            requestRole(role_label,role_name);
                        }
                    }
                 });
                builder.create().show();

                break;
        }
    }

    /**
     * Maps the label to groupGrade: 助理权限 sends "1", 管理权限 "3", 监管权限 "2". Any other label sends no
     * groupGrade. Both groupName and projectNo are always sent.
     */
    private void requestRole(String label, String name) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("projectNo",projectNo);

        if(label.equals("助理权限")){
            map.put("groupGrade","1");
        }else if(label.equals("管理权限")){
            map.put("groupGrade","3");
        }else if(label.equals("监管权限")){
                map.put("groupGrade","2");
        }
        map.put("groupName",name);


        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_add_high_group, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误："+e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject obj = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = obj.getJSONObject("replyInformation");
                    Message message = new Message();
                    if(replyInformation.getString("responseType").equals("N")){
                        // The new role is built from the groupName and groupNo in the reply, with
                        // an empty employeeName.
                        GroupInfo new_high_group = new GroupInfo();
                        new_high_group.groupName = obj.getString("groupName");
                        new_high_group.groupNo = obj.getString("groupNo");
                        new_high_group.employeeName = "";

                        // The role is appended locally instead of reloading; code 5 then notifies
                        // the role adapter.
                        groupInfos.add(new_high_group);
                        message.what=5;
                    }else{
                        message.what =3;
                        message.obj=replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
