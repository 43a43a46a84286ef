/*
 * Loads one project's details and office WiFi list by the "projectNo" extra, and lets the user add
 * the phone's current WiFi or delete one after confirming. It also opens the template picker or
 * the people management screen. Every network reply is parsed from RSP_BODY, with responseType "N"
 * as success. The result is posted to the handler, which updates the views and the wifiInfos list
 * that the adapter shows. The chosen template travels through RP.user_info: start clears it, the
 * details reply seeds it, the template list may overwrite it, and onResume shows it. The people
 * screen then receives it. projectInfo stays null until the details arrive.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;
import com.velnotia.dayrecord.performanceSystem.bean.WifiInfo;
import com.velnotia.dayrecord.performanceSystem.pm.adapters.WifiListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PM经理-项目详情：项目信息、办公WiFi（添加当前WiFi、删除）、项目考勤模版、进入考勤人员管理
 */
public class ProjectDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_project_name;
    private TextView tv_project_no;
    private TextView tv_template_type;
    private TextView tv_punch_place;
    private TextView tv_template_name;
    private RecyclerView wifi_recycler;

    /**
     * Taken from the intent extra "projectNo" and sent as a parameter with every request. It is
     * null if the extra is absent.
     */
    private String projectNo;
    /**
     * Assigned on the network callback before message 1 is sent. While it is still null, the
     * people button only shows a toast.
     */
    private ProjectInfo projectInfo;
    /**
     * The same list instance the WifiListAdapter displays. The handler edits it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<WifiInfo> wifiInfos;
    private WifiListAdapter wifiListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_details;
    }

    @Override
    protected void start() {
        projectNo = getIntent().getStringExtra("projectNo");
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("项目详情");

        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_project_no = (TextView) findViewById(R.id.tv_project_no);
        tv_template_type = (TextView) findViewById(R.id.tv_template_type);
        tv_punch_place = (TextView) findViewById(R.id.tv_punch_place);
        tv_template_name = (TextView) findViewById(R.id.tv_template_name);
        wifi_recycler = (RecyclerView) findViewById(R.id.wifi_recycler);
        findViewById(R.id.relative_template).setOnClickListener(this);
        findViewById(R.id.relative_people).setOnClickListener(this);
        findViewById(R.id.img_add_wifi).setOnClickListener(this);

        // 模版槽位1属于本界面：先清空，详情返回后填入项目的模版，模版列表里“设为模版”会改写它
        RP.user_info.chenckingTemplateNo = "";
        RP.user_info.checkingTemplateName = "";

        wifi_recycler.setLayoutManager(new LinearLayoutManager(this));
        wifiInfos = new ArrayList<>();
        // The adapter receives wifiInfos itself rather than a copy, so the handler's edits appear
        // after notifyDataSetChanged.
        wifiListAdapter = new WifiListAdapter(wifiInfos);
        wifi_recycler.setAdapter(wifiListAdapter);
        // 点击删除图标：确认后删除这条办公WiFi
        wifiListAdapter.setOnItemClickListener(new WifiListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                MyDialog.Builder builder = new MyDialog.Builder(ProjectDetailsActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定删除办公WiFi“" + wifiInfos.get(position).wifiName + "”吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The WifiInfo object from wifiInfos is passed on and comes back as
                        // message 4's obj, so List.remove(Object) finds that same entry.
                        requestDeleteWifi(wifiInfos.get(position));
                    }
                });
                builder.create().show();
            }
        });

        // Asynchronous. The fields and the WiFi list are filled when message 1 arrives.
        requestDetails();
    }

    @Override
    protected void onResume() {
        // On first open this runs right after start, so the template name shows the empty string
        // until the details reply arrives.
        super.onResume();
        // 从模版列表返回时显示选中的模版
        tv_template_name.setText(RP.user_info.checkingTemplateName);
    }

    /**
     * 消息：1 详情已返回，2 显示服务器提示，3 WiFi已添加，4 WiFi已删除
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For 1 the obj is an ArrayList of WifiInfo. For 3 and 4 it is the WifiInfo that was
            // sent. For 2 it is the text to show.
            switch (msg.what) {
                case 1:
                    // projectInfo was set on the callback thread before sendMessage, so it is
                    // non-null here.
                    tv_project_name.setText(projectInfo.projectName);
                    tv_project_no.setText(projectInfo.projectNo);
                    tv_template_type.setText(projectInfo.templateTypeName);
                    tv_punch_place.setText(projectInfo.punchPlace);
                    // Seeds the shared template slot with the project's current template. That is
                    // what the people screen receives unless the template list changes the slot.
                    RP.user_info.chenckingTemplateNo = projectInfo.chenckingTemplateNo;
                    RP.user_info.checkingTemplateName = projectInfo.checkingTemplateName;
                    tv_template_name.setText(projectInfo.checkingTemplateName);
                    // Clears before adding, so the view matches the server's list. An empty
                    // wifiList leaves no rows.
                    wifiInfos.clear();
                    wifiInfos.addAll((ArrayList<WifiInfo>) msg.obj);
                    wifiListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    toast((String) msg.obj);
                    break;
                case 3:
                    toast("添加办公WiFi成功！");
                    // Appends locally after the server accepts the add. The list is not reloaded
                    // from the server.
                    wifiInfos.add((WifiInfo) msg.obj);
                    wifiListAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    toast("删除办公WiFi成功！");
                    wifiInfos.remove(msg.obj);
                    wifiListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 查询项目详情及办公WiFi
     */
    private void requestDetails() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("projectNo", projectNo);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_pm_detail, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Expected shape: RSP_BODY.replyInformation.responseType. Any value other than
                    // "N" shows responseMessage through message 2.
                    JSONObject rsp_body = new JSONObject(result).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        projectInfo = new Gson().fromJson(rsp_body.getJSONObject("projectInfo").toString(), ProjectInfo.class);
                        JSONArray wifiList = rsp_body.getJSONArray("wifiList");
                        ArrayList<WifiInfo> list = new ArrayList<>();
                        for (int i = 0; i < wifiList.length(); i++) {
                            // Each array element is turned back into JSON text and mapped by Gson
                            // onto WifiInfo.
                            list.add(new Gson().fromJson(wifiList.get(i).toString(), WifiInfo.class));
                        }
                        message.what = 1;
                        message.obj = list;
                    } else {
                        message.what = 2;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(2, "错误：" + e.getMessage()));
                }
            }
        });
    }

    /**
     * 把手机当前连接的WiFi加为项目的办公WiFi
     */
    private void addCurrentWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo connection = wifiManager.getConnectionInfo();
        // Rejects a missing connection, a null BSSID or SSID, and the platform placeholder that
        // getSSID returns when no SSID is available.
        if (connection == null || connection.getBSSID() == null || connection.getSSID() == null
                || connection.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
            toast("请先连接办公WiFi！");
            return;
        }
        // SSID 带引号，如 "\"Velnotia-Office\""
        final WifiInfo wifiInfo = new WifiInfo();
        // Removes every double quote, including any inside the name itself.
        wifiInfo.wifiName = connection.getSSID().replace("\"", "");
        // The access point's BSSID is stored as wifiID and sent with the add and delete requests.
        wifiInfo.wifiID = connection.getBSSID();

        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定将当前WiFi“" + wifiInfo.wifiName + "”设为办公WiFi吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On success, code 3 makes the handler append this WifiInfo to the list.
                requestWifi(RP.urls.url_sz_add_wifi, wifiInfo, 3);
            }
        });
        builder.create().show();
    }

    private void requestDeleteWifi(WifiInfo wifiInfo) {
        // Delete uses the same request path as add, with code 4 so the handler removes the entry.
        requestWifi(RP.urls.url_sz_delete_wifi, wifiInfo, 4);
    }

    /**
     * 添加或删除一条办公WiFi，成功后以 what 通知界面
     */
    private void requestWifi(String url, final WifiInfo wifiInfo, final int what) {
        // Add and delete send the same three parameters. On "N" the given WifiInfo is returned
        // under what; otherwise the server message goes out as 2.
        HashMap<String, Object> map = new HashMap<>();
        map.put("projectNo", projectNo);
        map.put("wifiName", wifiInfo.wifiName);
        map.put("wifiID", wifiInfo.wifiID);
        OkHttpUtils.get().postAsynHttp(url, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject rsp_body = new JSONObject(result).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        message.what = what;
                        message.obj = wifiInfo;
                    } else {
                        message.what = 2;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(2, "错误：" + e.getMessage()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.img_add_wifi:
                addCurrentWifi();
                break;
            case R.id.relative_template:
                // 槽位1：选中的模版写入 RP.user_info.chenckingTemplateNo / checkingTemplateName
                Intent intent = new Intent(this, TemplateListActivity.class);
                intent.putExtra("addTemplate", "1");
                startActivity(intent);
                break;
            case R.id.relative_people:
                // Needed because employeeTypeName and subsidyName are read from projectInfo below.
                if (projectInfo == null) {
                    toast("项目信息加载中，请稍候！");
                    return;
                }
                // 人员管理和添加人员读取的项目信息；模版为本界面选中的模版，作为新成员的默认模版
                HashMap<String, String> infos = new HashMap<>();
                infos.put("projectNo", projectNo);
                // The template comes from the shared slot, not from projectInfo, so a template
                // picked in the list takes precedence.
                infos.put("chenckingTemplateNo", RP.user_info.chenckingTemplateNo);
                infos.put("checkingTemplateName", RP.user_info.checkingTemplateName);
                infos.put("employeeTypeName", projectInfo.employeeTypeName);
                infos.put("subsidyName", projectInfo.subsidyName);
                Intent intentPeople = new Intent(this, PeopleManagementActivity.class);
                // HashMap is Serializable, so the whole map travels as a single intent extra.
                intentPeople.putExtra("infos", infos);
                startActivity(intentPeople);
                break;
        }
    }
}
