/*
 * Drives the punch-in screen for one project passed in the starting Intent. start fills the
 * header, sets up today's list and fires two network requests; their callbacks parse the JSON and
 * hand the results to the handler, which updates the views on the main thread. Punching is allowed
 * only when punchPlace finds a name. That happens when the connected Wi-Fi matches one of the
 * project's entries by name or BSSID, or when the project requires a distance check and the last
 * known location is within the punch distance. A successful punch shows a dialog and reloads both
 * the details and today's list.
 */
package com.velnotia.dayrecord.performanceSystem.checking;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PushCardTimesInfo;
import com.velnotia.dayrecord.performanceSystem.bean.WifiInfo;
import com.velnotia.dayrecord.performanceSystem.checking.adapters.NormalCardTimesRecyclerAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通项目打卡：连上项目的办公Wi-Fi（或项目校验距离时进入打卡范围）才能打卡，
 * 下面列出今天的打卡记录，右上角"打卡记录"打开打卡列表。
 */
public class NormalCheckingActivity extends BaseActivity {

    @Bind(R.id.pm_name)
    TextView pm_name;

    @Bind(R.id.pm_no)
    TextView pm_no;

    @Bind(R.id.card_data)
    TextView card_data;

    @Bind(R.id.counts)
    TextView counts;

    @Bind(R.id.tv_place)
    TextView tv_place;

    @Bind(R.id.work_info)
    TextView work_info;

    @Bind(R.id.push_card)
    Button push_card;

    @Bind(R.id.card_recycler)
    RecyclerView card_recycler;

    /**
     * Set once in start and read by every request and by punchPlace; the screen assumes it is not
     * null afterwards.
     */
    private ProjectInfo projectInfo;
    /**
     * 项目的办公Wi-Fi，详情返回前为空，此时不能打卡
     */
    private ArrayList<WifiInfo> wifiInfos;
    /**
     * The adapter holds this same list instance, so refreshes clear and refill it in place instead
     * of replacing it; it is also what the right top-bar button hands to the record list screen.
     */
    private ArrayList<PushCardTimesInfo> pushCardTimesInfos;
    private NormalCardTimesRecyclerAdapter nctadapter;
    /**
     * Kept so the dialog's button, which routes through onClick, can dismiss the last success
     * dialog.
     */
    private MyDialog.Builder builder_know;
    /**
     * A yyyy-MM-dd date captured once in start and sent with every list request, even if the
     * screen stays open into the next day.
     */
    private String today;

    /**
     * what=1 提示信息，2 填入详情，3 打卡成功，4 刷新今天的打卡列表
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    toast((String) msg.obj);
                    break;
                case 2:
                    // Keys match those put by requestDetails, and the casts assume those exact
                    // value types.
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    wifiInfos = (ArrayList<WifiInfo>) map.get("wifiInfos");
                    counts.setText((String) map.get("punchCardCount"));
                    String workInfoStr = (String) map.get("workInfo");
                    // JSON 的 null 取出来是文字 "null"，当作没有说明
                    if (workInfoStr != null && !workInfoStr.equals("null")) {
                        work_info.setText(workInfoStr);
                    }
                    // Runs only after wifiInfos is set; punchPlace returns null while it is still
                    // null, which keeps the button disabled until details arrive.
                    showPlace();
                    break;
                case 3:
                    builder_know = new MyDialog.Builder(NormalCheckingActivity.this);
                    View inflate = getLayoutInflater().inflate(R.layout.mydialog_card_ok, null);
                    builder_know.setContentView(inflate);
                    Button btn_know = (Button) inflate.findViewById(R.id.btn_know);
                    TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
                    tv_message.setText("打卡成功！");
                    btn_know.setOnClickListener(NormalCheckingActivity.this);
                    // A dialog cannot be shown for an activity that is already finishing, so it is
                    // skipped then, but the reloads below still run.
                    if (!isFinishing()) {
                        builder_know.create().show();
                    }
                    // 打卡次数和今天的列表都重新取
                    requestDetails();
                    requestCardList();
                    break;
                case 4:
                    pushCardTimesInfos.clear();
                    pushCardTimesInfos.addAll((ArrayList<PushCardTimesInfo>) msg.obj);
                    nctadapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_checking;
    }

    @Override
    protected void start() {
        // 启动时必须带 "projectInfo"，项目名称、编号、打卡地点和距离都从它取
        projectInfo = (ProjectInfo) getIntent().getSerializableExtra("projectInfo");
        pm_name.setText(projectInfo.projectName);
        pm_no.setText(projectInfo.projectNo);
        // One timestamp feeds both formats, so the displayed date and the query date always agree.
        Date curDate = new Date(System.currentTimeMillis());
        card_data.setText(new SimpleDateFormat("yyyy年MM月dd日").format(curDate));
        today = new SimpleDateFormat("yyyy-MM-dd").format(curDate);

        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("移动考勤");
        setRightText("打卡记录");

        card_recycler.setLayoutManager(new LinearLayoutManager(this));
        // The list must exist before the handler's case 4 can run, so it is created here, before
        // the first request.
        pushCardTimesInfos = new ArrayList<>();
        nctadapter = new NormalCardTimesRecyclerAdapter(pushCardTimesInfos);
        card_recycler.setAdapter(nctadapter);

        push_card.setOnClickListener(this);
        work_info.setOnClickListener(this);
        // 详情返回、确认了所在位置之后才能打卡
        push_card.setEnabled(false);
        // Request code 1 is shared with the punch button's request, and onRequestPermissionsResult
        // reacts to either by checking the place again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        // The two requests run in parallel, and their responses may arrive in either order because
        // each updates separate state.
        requestDetails();
        requestCardList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_card:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 没有定位权限读不到Wi-Fi名称和位置，授权后再点一次
                    toast("请允许定位权限后再打卡");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else if (punchPlace() == null) {
                    // 打卡前再看一次，人可能已经离开
                    showPlace();
                    toast("请连接项目办公Wi-Fi或到打卡地点后再打卡");
                } else {
                    // requestCard calls punchPlace again while building its parameters, so the
                    // place sent reflects the connection at that moment.
                    requestCard();
                }
                break;
            case R.id.work_info:
                TextDialog("请输入打卡说明", work_info);
                break;
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_tv_right:
                Intent intent = new Intent(this, CardListActivity.class);
                // ArrayList implements Serializable, and the cast selects the putExtra overload
                // for Serializable values.
                intent.putExtra("pushCardTimesInfos", (Serializable) pushCardTimesInfos);
                startActivity(intent);
                break;
            case R.id.btn_know:
                // builder_know is set only in the success case, which is also the only place this
                // button gets its listener.
                builder_know.DialogDismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Runs whether permission was granted or denied; when it was denied, lastLocation
            // returns null, so only a Wi-Fi match can enable the button.
            showPlace();
        }
    }

    /**
     * 显示当前是否在打卡范围内，并据此启用打卡按钮
     */
    private void showPlace() {
        String place = punchPlace();
        // Both branches set the enabled state and the background together, so the two never
        // disagree.
        if (place == null) {
            tv_place.setText("不在打卡范围内");
            push_card.setEnabled(false);
            push_card.setBackgroundResource(R.drawable.icon_no_punch);
        } else {
            tv_place.setText(place);
            push_card.setEnabled(true);
            push_card.setBackgroundResource(R.drawable.icon_punch_card);
        }
    }

    /**
     * 打卡地点：连着项目的某个办公Wi-Fi时是这个Wi-Fi的名称；项目校验距离且在打卡距离内时是项目的打卡地点；
     * 都不是时为 null，不能打卡。
     */
    private String punchPlace() {
        // No Wi-Fi list yet means no details yet, and the distance check is skipped as well.
        if (wifiInfos == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no WifiManager or no connection, only the distance check remains.
        android.net.wifi.WifiInfo connection = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (connection != null) {
            // 系统给的 SSID 带引号
            String ssid = connection.getSSID() == null ? "" : connection.getSSID().replace("\"", "");
            String bssid = connection.getBSSID();
            for (WifiInfo wifiInfo : wifiInfos) {
                // A match on either the name or the BSSID is enough, and the BSSID comparison
                // ignores case. For a connected SSID of "Office" (quotes removed above) and a
                // project entry named Office, the loop returns Office.
                if (ssid.equals(wifiInfo.wifiName) || (bssid != null && bssid.equalsIgnoreCase(wifiInfo.wifiID))) {
                    // When the SSID came back empty but the BSSID matched, the project's
                    // configured name is returned instead.
                    return ssid.equals("") ? wifiInfo.wifiName : ssid;
                }
            }
        }
        // Written this way, a null flag simply fails the test; any value other than "1" disables
        // the distance path.
        if ("1".equals(projectInfo.isCheckDistance)) {
            Location location = lastLocation();
            if (location != null) {
                // Double.parseDouble throws NullPointerException for a null string and
                // NumberFormatException for non-numeric text, which is why both are caught.
                try {
                    float[] distance = new float[1];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                            Double.parseDouble(projectInfo.latitude), Double.parseDouble(projectInfo.longitude), distance);
                    // distanceBetween writes metres into distance[0], so punchDistance is compared
                    // as metres. At 80 m against "100" the test passes and punchPlace is returned;
                    // at 120 m it fails and the method falls through to null.
                    if (distance[0] <= Double.parseDouble(projectInfo.punchDistance)) {
                        return projectInfo.punchPlace;
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    // 项目没有坐标或距离，只能用Wi-Fi打卡
                }
            }
        }
        return null;
    }

    private Location lastLocation() {
        // Reads only cached fixes and never asks for a new one, so a stale position is used as is.
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            // GPS is preferred; the network provider is used only when GPS has no cached fix.
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * 输入
     */
    private void TextDialog(String str, final TextView tv) {
        // Shows an input dialog. On confirm it copies the typed text into tv, even when that text
        // is empty; cancel leaves tv unchanged. For work_info, that text is what requestCard later
        // sends.
        MyDialog.Builder builder = new MyDialog.Builder(NormalCheckingActivity.this);
        builder.setTitle(str);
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
     * 项目的办公Wi-Fi、今天的打卡次数和说明
     */
    private void requestDetails() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeeId", RP.user_info.user_name);
        map.put("projectNo", projectInfo.projectNo);
        map.put("templateTypeName", projectInfo.templateTypeName);
        // Sends the employee, project and template type; the reply carries the Wi-Fi list, the
        // punch count and the saved note.
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_pi_by_employee, map, new OkHttpUtils.RequestCallback() {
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
                    // A responseType of "N" is handled as success; any other value shows
                    // responseMessage through the handler.
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray wifiList = rsp_body.getJSONArray("wifiList");
                        ArrayList<WifiInfo> wifis = new ArrayList<>();
                        for (int i = 0; i < wifiList.length(); i++) {
                            // Each array element is turned back into JSON text and mapped to a
                            // WifiInfo with Gson.
                            wifis.add(new Gson().fromJson(wifiList.get(i).toString(), WifiInfo.class));
                        }
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("wifiInfos", wifis);
                        hashMap.put("punchCardCount", rsp_body.getString("punchCardCount"));
                        hashMap.put("workInfo", rsp_body.getString("workInfo"));
                        message.what = 2;
                        message.obj = hashMap;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    // A malformed response is only logged, and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 今天在这个项目的打卡记录
     */
    private void requestCardList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("employeeId", RP.user_info.user_name);
        params.put("projectNo", projectInfo.projectNo);
        params.put("punchCardDate", today);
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
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray cardList = rsp_body.getJSONArray("cardList");
                        ArrayList<PushCardTimesInfo> cards = new ArrayList<>();
                        for (int i = 0; i < cardList.length(); i++) {
                            PushCardTimesInfo pushCardTimesInfo = new Gson().fromJson(cardList.get(i).toString(), PushCardTimesInfo.class);
                            // Every fetched record is marked with isCrd "false" before display.
                            pushCardTimesInfo.isCrd = "false";
                            cards.add(pushCardTimesInfo);
                        }
                        // 适配器持有的列表在 handler 里（主线程）换成新的
                        message.what = 4;
                        message.obj = cards;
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
     * 打卡：地点是连着的Wi-Fi名称或项目的打卡地点
     */
    private void requestCard() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeeId", RP.user_info.user_name);
        map.put("projectNo", projectInfo.projectNo);
        map.put("punchPlace", punchPlace());
        map.put("workInfo", work_info.getText().toString());
        map.put("templateTypeName", projectInfo.templateTypeName);
        map.put("puncCardFlag", "1");
        map.put("overTime", "0");
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_insert_punch, map, new OkHttpUtils.RequestCallback() {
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
                        // Success carries no payload; the handler shows the dialog and reloads the
                        // data.
                        message.what = 3;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the two read requests, a parse failure here is reported, since the
                    // punch may or may not have been stored.
                    handler.obtainMessage(1, "打卡提交结果未知，请稍后核实").sendToTarget();
                }
            }
        });
    }
}
