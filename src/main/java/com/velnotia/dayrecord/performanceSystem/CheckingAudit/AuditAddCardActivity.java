/*
 * Shows one employee's make-up punch record for review and lets the reviewer approve it, send it
 * back with a reason, or withdraw an earlier send-back. start reads the record chosen by parentP
 * and childP from the intent's list, decides which panels show from the intent's type and the
 * record's template type, then fetches the full details. The network callbacks only parse JSON and
 * post numbered messages, and the handler updates views, shows toasts, or returns parentP and
 * childP to the caller with RESULT_OK and finishes. The three actions need the fetched detail and
 * refuse to send until it has arrived.
 */
package com.velnotia.dayrecord.performanceSystem.CheckingAudit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velnotia.dayrecord.performanceSystem.CheckingAudit.adapters.AuditCardTimesRecyclerAdapter;
import com.velnotia.dayrecord.performanceSystem.bean.AllCardInfos;
import com.velnotia.dayrecord.performanceSystem.bean.AuditInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PushCardTimesInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditAddCardActivity extends BaseActivity {


    @Bind(R.id.linear_0)
    LinearLayout linear_0;
    @Bind(R.id.linear_2)
    LinearLayout linear_2;
    @Bind(R.id.linear_normal)
    LinearLayout linear_normal;
    @Bind(R.id.audit_add_bg)
    LinearLayout audit_add_bg;
    @Bind(R.id.normal_data)
    TextView normal_data;
    @Bind(R.id.add_card_recycler)
    MyRecyclerView add_card_recycler;
    /**
     * Built on pushCardTimesInfos, which is never reassigned after start. The list is refilled in
     * place and the adapter is then notified, so new punch times appear without a new adapter.
     */
    private AuditCardTimesRecyclerAdapter adapter;
    @Bind(R.id.normal_info)
    TextView normal_info;
    @Bind(R.id.tv_project_name)
    TextView tv_project_name;
    @Bind(R.id.status)
    TextView status;
    @Bind(R.id.tv_over_work_pay)
    TextView tv_over_work_pay;
    @Bind(R.id.tv_card_list_title)
    TextView tv_card_list_title;
    @Bind(R.id.bg_times)
    TextView bg_times;
    @Bind(R.id.Overwork_time)
    TextView Overwork_time;
    @Bind(R.id.bg_add_time)
    TextView bg_add_time;
    @Bind(R.id.bg_info)
    TextView bg_info;
    @Bind(R.id.relative_submit)
    RelativeLayout relative_submit;
    @Bind(R.id.relative_sendBack)
    RelativeLayout relative_sendBack;
    @Bind(R.id.relative_submit1)
    RelativeLayout relative_submit1;
    @Bind(R.id.tv_normal_back_title)
    TextView tv_normal_back_title;
    @Bind(R.id.normal_back)
    TextView normal_back;
    @Bind(R.id.tv_back_bg_title)
    TextView tv_back_bg_title;
    @Bind(R.id.reason_bg)
    TextView reason_bg;
    /**
     * Positions of this record in the caller's list: parentP picks the group in new_allCardInfoses
     * and childP the entry in its punchCardInfo. Both are sent back unchanged in the result.
     */
    private int parentP;
    private int childP;
    private ArrayList<PushCardTimesInfo> pushCardTimesInfos;
    /**
     * Full record from the detail request. It stays null until message 2 arrives, which is what
     * the submit and cancel guards check.
     */
    private AuditInfo detail;
    /**
     * Summary record taken from the intent. It supplies the title, the query parameters, the
     * template type test, the overtime pay and the return reason.
     */
    private AuditInfo auditInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_audit_add;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void start() {
        Intent intent = getIntent();
        // type selects the panel set below, and a missing extra counts as 0. Values other than 0,
        // 1 or 2 leave linear_0, linear_2 and the reason views as the layout defines them.
        int type=intent.getIntExtra("type",0);
        ArrayList<AllCardInfos> new_allCardInfoses = (ArrayList<AllCardInfos>) intent.getSerializableExtra("new_allCardInfoses");
        parentP = intent.getIntExtra("parentP", 0);
        childP = intent.getIntExtra("childP", 0);
        // The caller must pass the list and valid indices: a missing list or an out-of-range
        // position throws here before any view is set up. For example, parentP 1 and childP 0 take
        // the first punch entry of the second group.
        auditInfo = new_allCardInfoses.get(parentP).punchCardInfo.get(childP);

        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(auditInfo.employeeName + "的补打卡");
        if (type==1){
            linear_0.setVisibility(View.GONE);
        }else if (type==2){
            linear_0.setVisibility(View.GONE);
            linear_2.setVisibility(View.VISIBLE);
        }
        // The "普通" template uses the linear_normal panel with a punch-time list, and every other
        // template name uses the audit_add_bg panel with reported and overtime hours. The same
        // string test is repeated in the handler and the detail parser, so all three must stay in
        // step.
        if (auditInfo.templateTypeName.equals("普通")) {
            linear_normal.setVisibility(View.VISIBLE);
            audit_add_bg.setVisibility(View.GONE);

            // Only type 2 shows the return reason. With the reason hidden in type 0, the 80dp
            // bottom margin goes on normal_info instead of normal_back, and type 1 gets no extra
            // margin.
            if (type==0){
                tv_normal_back_title.setVisibility(View.GONE);
                normal_back.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)normal_info.getLayoutParams();
                lp.bottomMargin = UIUtil.dip2px(this,80);
                normal_info.setLayoutParams(lp);
            }else if (type==1){
                tv_normal_back_title.setVisibility(View.GONE);
                normal_back.setVisibility(View.GONE);
            }else if (type==2){
                tv_normal_back_title.setVisibility(View.VISIBLE);
                normal_back.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)normal_back.getLayoutParams();
                lp.bottomMargin = UIUtil.dip2px(this,80);
                normal_back.setLayoutParams(lp);
            }
        } else {
            linear_normal.setVisibility(View.GONE);
            audit_add_bg.setVisibility(View.VISIBLE);
            if (type==0){
                tv_back_bg_title.setVisibility(View.GONE);
                reason_bg.setVisibility(View.GONE);
            }else if(type==1){
                tv_back_bg_title.setVisibility(View.GONE);
                reason_bg.setVisibility(View.GONE);
            }else if(type==2){
                tv_back_bg_title.setVisibility(View.VISIBLE);
                reason_bg.setVisibility(View.VISIBLE);
            }
        }

        // The list and adapter are created before requestDetails because the detail callback
        // clears and fills this list.
        pushCardTimesInfos = new ArrayList<>();
        // 1 = vertical orientation
        add_card_recycler.setLayoutManager(new MyLinearLayoutManager(this,
                1, false));
        adapter = new AuditCardTimesRecyclerAdapter(pushCardTimesInfos);
        add_card_recycler.setAdapter(adapter);

        // The request is asynchronous, so a button can be tapped before detail is set.
        // requestSubmit and requestCanelBack guard against that case.
        requestDetails();
        // The activity itself is the listener, and onClick tells the buttons apart by view id.
        relative_submit.setOnClickListener(this);
        relative_sendBack.setOnClickListener(this);
        relative_submit1.setOnClickListener(this);
    }

    /**
     * Created while the activity is built, so handleMessage runs on that thread and may update
     * views even though the HTTP callbacks are the ones posting. what 1 carries a text to toast, 2
     * carries the fetched AuditInfo, and 3 and 4 carry nothing and end the screen.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    toast(result);
                    break;
                case 2:
                    // Storing detail here is what enables the three actions. The overtime pay on
                    // the next lines still comes from the intent's auditInfo, not from detail.
                    detail = (AuditInfo) msg.obj;
                    tv_project_name.setText(detail.projectName);
                    tv_over_work_pay.setText("加班费 " + auditInfo.overtimePay);
                    if (detail.employeeStatus == null) {
                        status.setText("");
                    } else {
                        status.setText(detail.employeeStatus);
                    }
                    if (auditInfo.templateTypeName.equals("普通")) {
                        if (pushCardTimesInfos.size() > 0) {
                            tv_card_list_title.setVisibility(View.VISIBLE);
                        } else {
                            tv_card_list_title.setVisibility(View.VISIBLE);
                        }
                        // The detail callback filled pushCardTimesInfos before it sent this
                        // message, so notifying now shows the new punch times.
                        adapter.notifyDataSetChanged();
                        normal_info.setText(detail.workInfo);
                        normal_data.setText(detail.punchCardTime);
                        normal_back.setText(auditInfo.returnReason);
                    } else {
                        // "满勤" is shown as it is, and a missing value as blank. Any other value
                        // is shown as hours, e.g. 8 becomes "8小时".
                        if (detail.baoGongTime == null || detail.baoGongTime.equals("满勤")) {
                            bg_times.setText(detail.baoGongTime);
                        } else {
                            bg_times.setText(detail.baoGongTime + "小时");
                        }
                        // Missing or empty overtime shows as "0小时"; otherwise hours are appended,
                        // so "2.5" becomes "2.5小时".
                        if (detail.overtime==null||detail.overtime.equals("")){
                            Overwork_time.setText("0小时");
                        }else {
                            Overwork_time.setText(detail.overtime + "小时");
                        }
                        bg_info.setText(detail.workInfo);
                        bg_add_time.setText(detail.punchCardTime);
                        reason_bg.setText(auditInfo.returnReason);
                    }
                    break;
                // Cases 3 and 4 both return parentP and childP so the caller can find the handled
                // entry, then close this screen.
                case 3:
                    toast("考勤处理完成！");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentP", parentP);
                    bundle.putInt("childP", childP);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 4:
                    toast("撤销退回成功！");
                    Intent intent1 = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("parentP", parentP);
                    bundle1.putInt("childP", childP);
                    intent1.putExtras(bundle1);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Queries the record's detail with identifiers from the intent's auditInfo. When responseType
     * is "N", the callback parses punchCardInfo into a new AuditInfo and posts it as message 2,
     * and for the "普通" template only it first replaces the punch-time list from
     * punchCardTimeAndPlace. Any other responseType posts the server's responseMessage as message
     * 1.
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
                JSONObject jsonRoot;
                try {
                    jsonRoot = new JSONObject(responseData);
                    JSONObject rsp_body = jsonRoot.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONObject punchCardInfo = rsp_body.getJSONObject("punchCardInfo");
                        // This local shadows the field, hence the explicit
                        // AuditAddCardActivity.this.auditInfo on the next line to read the
                        // template type from the intent's record.
                        AuditInfo auditInfo = new Gson().fromJson(punchCardInfo.toString(), AuditInfo.class);
                        if (AuditAddCardActivity.this.auditInfo.templateTypeName.equals("普通")) {
                            JSONArray punchCardTimeAndPlace = rsp_body.getJSONArray("punchCardTimeAndPlace");
                            // Cleared before refilling, so a repeated response does not duplicate
                            // entries. An empty array leaves an empty list.
                            pushCardTimesInfos.clear();
                            for (int i = 0; i < punchCardTimeAndPlace.length(); i++) {
                                PushCardTimesInfo pushCardTimesInfo = new Gson().fromJson(punchCardTimeAndPlace.get(i).toString(), PushCardTimesInfo.class);
                                pushCardTimesInfos.add(pushCardTimesInfo);
                            }
                        }
                        message.what = 2;
                        message.obj = auditInfo;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, "获取详情失败！"));
                }
            }
        });

    }


    /**
     * Sends the reviewer's decision for the loaded record. checkFlag is "2" for approval with an
     * empty remark, or "3" for a send-back with the typed reason, and url picks the endpoint.
     * Record fields come from detail and the reviewer's id and name from RP.user_info. A "N"
     * response posts message 3, while any other response or bad JSON posts message 1.
     */
    private void requestSubmit(String checkFlag, String remark, String url) {
        // detail is set only by message 2, so this stops a tap made before the details load from
        // dereferencing null.
        if (detail == null) {
            toast("详情尚未加载！");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, String> headMap = new HashMap<>();
        map.put("checkEmployeeName", RP.user_info.user_name2);
        map.put("returnReason", remark);
        map.put("projectNo", detail.projectNo);
        map.put("checkEmployeeId", RP.user_info.user_name);
        map.put("checkFlag", checkFlag);
        // cardId is turned into a string here by concatenating with "", whereas requestCanelBack
        // puts it in as it is.
        map.put("cardId", "" + detail.cardId);
        map.put("employeeId", detail.employeeId);
        map.put("employeeName", detail.employeeName);
        map.put("overtimePay", detail.overtimePay);
        map.put("overtime", detail.overtime);
        map.put("templateTypeName", detail.templateTypeName);

        map.put("statusName", detail.employeeStatus);
        // baoGongTime is left out of the map when null, while the other detail fields are put even
        // if null.
        if (detail.baoGongTime != null)
            map.put("baoGongTime", detail.baoGongTime);

        OkHttpUtils.get().postAsynHttp(url, map, new OkHttpUtils.RequestCallback() {

            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                JSONObject rsp_body;
                try {
                    JSONObject jsonRoot = new JSONObject(responseData);
                    rsp_body = jsonRoot.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        message.what = 3;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, "考勤处理失败！"));
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        // Each action button opens a dialog, and only its positive button sends a request. The top
        // bar's left button just finishes with no result set.
        switch (view.getId()) {
            case R.id.relative_submit:
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("您确定通过审核？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("通过", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestSubmit("2", "",
                                RP.urls.url_sz_check_punch_submit);
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.relative_sendBack:
                MyDialog.Builder builder1 = new MyDialog.Builder(this);
                builder1.setTitle("请填写退回理由");
                // edit_in is final so the positive-button listener can read the typed reason when
                // it is pressed.
                View view1 = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
                builder1.setContentView(view1);
                final EditText edit_in = (EditText) view1.findViewById(R.id.edit_in);
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty reason only shows a toast and dismiss is not called here. Any
                        // non-empty text, even spaces, is sent with checkFlag "3".
                        if (edit_in.getText().toString().equals("")) {
                            toast("请填写退回理由！");
                        } else {
                            dialog.dismiss();
                            requestSubmit("3", edit_in.getText().toString(),
                                    RP.urls.url_sz_back_check);
                        }
                    }
                }).create().show();
                break;
            case R.id.relative_submit1:
                MyDialog.Builder builder2 = new MyDialog.Builder(this);
                builder2.setTitle("提示");
                builder2.setMessage("确定撤销退回吗？");
                builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestCanelBack();
                    }
                }).create().show();
                break;
            case R.id.topbar_btn_left:
                finish();
                break;
        }
    }

    /**
     * Withdraws an earlier send-back for the loaded record by sending checkFlag "1" with the
     * reviewer's identity. A "N" response posts message 4, which returns the indices to the caller
     * the same way an approval does, and any other response or bad JSON posts message 1.
     */
    private void requestCanelBack(){
        if (detail == null) {
            toast("详情尚未加载！");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("cardId", detail.cardId);
        map.put("checkFlag", "1");
        map.put("checkEmployeeId", RP.user_info.user_name);
        map.put("checkEmployeeName", RP.user_info.user_name2);
        map.put("templateTypeName", detail.templateTypeName);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_canel_back_check, map, new OkHttpUtils.RequestCallback() {


            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                JSONObject rsp_body;
                try {
                    JSONObject jsonRoot = new JSONObject(responseData);
                    rsp_body = jsonRoot.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        message.what = 4;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, "撤销退回失败！"));
                }
            }

        });
    }
}
