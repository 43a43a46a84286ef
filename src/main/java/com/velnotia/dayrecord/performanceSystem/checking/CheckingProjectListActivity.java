/*
 * Lets the user pick a project to check in on: it fetches the employee's projects from the server,
 * lists them, and opens a checking screen chosen by the tapped project's template type. The
 * network callback parses the JSON reply and posts a Message to handler, where what 2 carries the
 * parsed list and what 1 carries text to show. handleMessage then refills the projectInfos list
 * that the adapter shares and toggles the no-data panel. start must build that list and adapter
 * before the request is sent, because the handler writes into them.
 */
package com.velnotia.dayrecord.performanceSystem.checking;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;
import com.velnotia.dayrecord.performanceSystem.checking.adapters.CkProjecyListRecyclerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckingProjectListActivity extends BaseActivity {
    /**
     * Opens this screen from any Context with no extras, since the project list is fetched in
     * start.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CheckingProjectListActivity.class);
        context.startActivity(intent);
    }

    @Bind(R.id.data_relative)
    RelativeLayout data_relative;

    @Bind(R.id.ck_project_recycler)
    RecyclerView ck_project_recycler;


    /**
     * The adapter is given this same list object, so results are copied into it in place rather
     * than replacing the reference.
     */
    private ArrayList<ProjectInfo> projectInfos;
    private CkProjecyListRecyclerAdapter ckpAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_checking_project_list;
    }

    @Override
    protected void start() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("选择项目");
        LinearLayoutManager lv = new LinearLayoutManager(this);
        lv.setOrientation(LinearLayoutManager.VERTICAL);
        ck_project_recycler.setLayoutManager(lv);

        projectInfos = new ArrayList<>();
        ckpAdapter = new CkProjecyListRecyclerAdapter(projectInfos);
        ck_project_recycler.setAdapter(ckpAdapter);
        ckpAdapter.setOnItemClickListener(new CkProjecyListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (projectInfos != null && projectInfos.size() > 0) {
                    // Taps whose position falls outside 0 to size minus 1 are ignored.
                    if (position > -1 && position < projectInfos.size()) {
                        // "普通" opens NormalCheckingActivity and "报工" opens
                        // BaogongCheckingActivity, each receiving the tapped project as extra
                        // "projectInfo"; any other template type does nothing.
                        if (projectInfos.get(position).templateTypeName.equals("普通")) {
                            //普通
                            Intent nc = new Intent(CheckingProjectListActivity.this, NormalCheckingActivity.class);
                            nc.putExtra("projectInfo", (Serializable) projectInfos.get(position));
                            startActivity(nc);
                        } else if (projectInfos.get(position).templateTypeName.equals("报工")) {
                            Intent bgc = new Intent(CheckingProjectListActivity.this, BaogongCheckingActivity.class);
                            bgc.putExtra("projectInfo", (Serializable) projectInfos.get(position));
                            startActivity(bgc);
                        }
                    }
                }
            }
        });
        // Sent last, after the adapter and click listener are in place.
        requetProjectInfo();
    }

    /**
     * Posts the current user's name as employeeId to the project URL; the reply is passed to
     * handler instead of touching the list or views directly.
     */
    private void requetProjectInfo() {
        HashMap<String, Object> parames = new HashMap<>();
        parames.put("employeeId", RP.user_info.user_name);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_employee_pi, parames, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                // A transport failure only shows a toast; the no-data panel is left as it was.
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // Expected reply shape: RSP_BODY holds replyInformation with responseType and
                    // responseMessage, and, on success, a projectList array.
                    JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    // Only responseType "N" counts as success; any other value sends
                    // responseMessage down the what 1 path.
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray projectList = rsp_body.getJSONArray("projectList");
                        // Parsed into a separate list, so the list the adapter reads changes only
                        // inside handleMessage.
                        ArrayList<ProjectInfo> loaded = new ArrayList<>();
                        for (int i = 0; i < projectList.length(); i++) {
                            // Each array element is turned back into a JSON string and mapped by a
                            // new Gson instance onto ProjectInfo fields.
                            ProjectInfo projectInfo = new Gson().fromJson(projectList.get(i).toString(), ProjectInfo.class);
                            loaded.add(projectInfo);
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
                    Message errorMessage = new Message();
                    errorMessage.what = 1;
                    errorMessage.obj = "错误：" + e.toString();
                    handler.sendMessage(errorMessage);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
        }
    }

    /**
     * The flag shows the no-data panel when true; for example showNOData(false) after a non-empty
     * load hides it.
     */
    private void showNOData(boolean iffertile) {
        if (iffertile) {
            data_relative.setVisibility(View.VISIBLE);
        } else {
            data_relative.setVisibility(View.GONE);
        }
    }

    /**
     * Built while the activity is constructed with no Looper argument, so it uses that thread's
     * looper and handleMessage runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // A load returning zero projects clears the list and shows the no-data panel
                    // without notifying the adapter.
                    projectInfos.clear();
                    projectInfos.addAll((ArrayList<ProjectInfo>) msg.obj);
                    if (projectInfos.size() > 0) {
                        ckpAdapter.notifyDataSetChanged();
                        showNOData(false);
                    } else {
                        showNOData(true);
                    }
                    break;
                // Carries either the server's responseMessage or a parse error text.
                case 1:
                    String error = (String) msg.obj;
                    toast(error);
                    showNOData(true);
                    break;
            }
        }
    };
}
