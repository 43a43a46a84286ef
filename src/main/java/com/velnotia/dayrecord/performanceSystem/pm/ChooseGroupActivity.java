/*
 * Lets the user pick a project's group from a list passed in by the caller, and add or delete
 * groups on the server. start reads the groups, project number and current group number from the
 * intent, marks the current group, and wires up the list, the new-group row and the delete
 * listener. requestNewGroup and requestDeleteGroup post to the server and pass each outcome as a
 * Message to handler, which shows a toast, edits the shared groups list and redraws the adapter.
 * Both ways out of the screen return the whole list, edits included, as "backInfos" with
 * RESULT_OK.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.ItemRemoveRecyclerView;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.performanceSystem.bean.GroupInfo;
import com.velnotia.dayrecord.performanceSystem.pm.adapters.ChooseGroupRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseGroupActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.group_recycler)
    ItemRemoveRecyclerView group_recycler;
    /**
     * Shared by the adapter, the handler and both result intents; handler edits it and then calls
     * notifyDataSetChanged so the rows follow.
     */
    private ArrayList<GroupInfo> groups;
    @Bind(R.id.new_group)
    RelativeLayout new_group;
    private ChooseGroupRecyclerAdapter chooseGroupRecyclerAdapter;
    private String projectNo;
    /**
     * Number of the group currently assigned; start uses it to flag the matching entry, and a
     * flagged entry cannot be deleted.
     */
    private String CGroupNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_group;
    }

    @Override
    protected void start() {
        Intent intent = getIntent();
        groups = (ArrayList<GroupInfo>) intent.getSerializableExtra("groups");
        projectNo = intent.getStringExtra("projectNo");
        CGroupNo = intent.getStringExtra("CGroupNo");

        // Sets the flag on each entry whose groupNo equals CGroupNo and clears it on the rest, so
        // a flag already set by the caller is overwritten. CGroupNo must be present in the intent,
        // since equals is called on it.
        for (GroupInfo gi : groups) {
            if (CGroupNo.equals(gi.groupNo)) {
                gi.isGroupNo = true;
            } else {
                gi.isGroupNo = false;
            }
        }
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("选择分组");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        group_recycler.setLayoutManager(linearLayoutManager);
        group_recycler.setItem_delete(R.id.delete_button);
        chooseGroupRecyclerAdapter = new ChooseGroupRecyclerAdapter(groups);
        group_recycler.setAdapter(chooseGroupRecyclerAdapter);

        new_group.setOnClickListener(this);

        // The position refers to backInfos as returned, so any groups added or deleted on this
        // screen are already reflected in that index.
        chooseGroupRecyclerAdapter.setOnItemClickListener(new ChooseGroupRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("backInfos", groups);
                resultIntent.putExtra("position", position);
                setResult(RESULT_OK, resultIntent);
                finish();
            }

        });

        // Asks for confirmation before deleting the row's group. The checks run only after the
        // user confirms: a group with people in it (PersonN0 above zero), or the group flagged as
        // current in start, is refused with a toast; otherwise the server is asked to delete it.
        group_recycler.setmListener(new ItemRemoveRecyclerView.RecyListViewOnItemClick() {
            @Override
            public void onItemClick(View itemView, final int position) {
                toast("点击");
                MyDialog.Builder builder = new MyDialog.Builder(ChooseGroupActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定删除\"" + groups.get(position).groupName + "\"?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (groups.get(position).PersonN0 > 0) {
                            toast("此分组不为空，不能删除。");
                        } else if (groups.get(position).isGroupNo) {
                            toast("此分组以选中，不能删除。");
                        } else {
                            // The group is sent by name, not by number, and handler later removes
                            // every entry that carries that name.
                            requestDeleteGroup(groups.get(position).groupName);
                        }

                    }
                }).create().show();
            }
        });


    }

    /**
     * 删除分组
     */
    private void requestDeleteGroup(String groupName) {

        // Posts the group name with projectNo. A responseType of N counts as success and sends
        // what 3 with the name the server returns; any other type sends what 1 with the server's
        // message for a toast. A reply missing any of the expected keys ends in the JSONException
        // toast, and no Message is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupName", groupName);
        map.put("projectNo", projectNo);

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_delgroup, map,
                new OkHttpUtils.RequestCallback() {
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
                                String deleteGroupName = rsp_body.getString("groupName");
                                message.what = 3;
                                message.obj = deleteGroupName;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows a dialog with an edit box; confirming passes the typed text straight to
            // requestNewGroup.
            case R.id.new_group://新建分组
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("添加分组");
                View inflate = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
                final EditText edit_in = (EditText) inflate.findViewById(R.id.edit_in);
                builder.setContentView(inflate);

                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestNewGroup(edit_in.getText().toString());
                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

                break;
            // Leaving by the back icon also returns RESULT_OK with the list, but without the
            // position extra that a row pick adds.
            case R.id.topbar_btn_left:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("backInfos", groups);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    /**
     * 新建分组
     */
    private void requestNewGroup(final String groupName) {

        // groupGrade is always sent as "0". On N, the new GroupInfo takes the name the user typed
        // and the groupNo from the server, and goes to handler as what 2; any other type sends
        // what 1 with the server's message.
        HashMap<String, Object> map = new HashMap<>();
        map.put("projectNo", projectNo);
        map.put("groupName", groupName);
        map.put("groupGrade", "0");

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_add_group, map,
                new OkHttpUtils.RequestCallback() {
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
                                String groupNo = rsp_body.getString("groupNo");
                                String groupNameReturn = rsp_body.getString("groupName");

                                GroupInfo groupInfo = new GroupInfo();
                                groupInfo.groupName = groupName;
                                groupInfo.groupNo = groupNo;
                                message.what = 2;
                                message.obj = groupInfo;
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
     * Handler() binds to the looper of the thread that creates the activity, the main thread, so
     * list and adapter changes made here run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://返回提示信息
                    String result = (String) msg.obj;
                    toast(result);
                    break;
                case 2://新建分组
                    toast("添加新分组成功！");
                    GroupInfo gi = (GroupInfo) msg.obj;
                    // The new group is appended at the end, so the positions of the existing rows
                    // do not shift.
                    groups.add(gi);
                    chooseGroupRecyclerAdapter.notifyDataSetChanged();
                    break;
                case 3://删除分组
                    toast("删除分组成功!");
                    String delete_groupName = (String) msg.obj;
                    // Walks backwards, so removing index i leaves the lower indexes still to be
                    // visited in place, and every entry with the deleted name is removed. For
                    // names [A, B, A] and deleting A: i=2 removes, giving [A, B]; i=1 keeps B; i=0
                    // removes, giving [B].
                    for (int i = groups.size() - 1; i >= 0; i--) {
                        if (groups.get(i).groupName.equals(delete_groupName)) {
                            groups.remove(groups.get(i));
                        }
                    }
                    chooseGroupRecyclerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
