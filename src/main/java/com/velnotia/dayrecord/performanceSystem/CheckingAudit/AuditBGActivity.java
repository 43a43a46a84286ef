/*
 * Shows the detail of one employee's work report chosen from a list passed in the intent, and lets
 * the reviewer approve it, send it back with a reason, or undo a send-back. start picks the entry,
 * asks the server for its detail and sets which controls show; each server reply becomes a Message
 * for handler, which toasts errors (what 1), fills the views and stores detail (what 2), or, after
 * an action succeeds (3 or 4), returns parentP and childP to the caller and finishes. The actions
 * read detail, so they refuse to run until the detail reply has arrived.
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
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.performanceSystem.bean.AllCardInfos;
import com.velnotia.dayrecord.performanceSystem.bean.AuditInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditBGActivity extends BaseActivity {

    @Bind(R.id.linear_0)
    LinearLayout linear_0;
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
    @Bind(R.id.relative_submit)
    RelativeLayout relative_submit;
    @Bind(R.id.relative_sendBack)
    RelativeLayout relative_sendBack;
    @Bind(R.id.tv_back_info1)
    TextView tv_back_info1;
    @Bind(R.id.tv_back_info2)
    TextView tv_back_info2;

    /**
     * Detail fetched from the server; null until handler receives a what-2 message, and the submit
     * and undo requests check it before sending.
     */
    private AuditInfo detail;
    /**
     * Indexes of the chosen entry in the intent's list (outer list, then its punchCardInfo list),
     * kept so the result can tell the caller which entry changed.
     */
    private int parentP, childP;
    /**
     * The entry taken from the intent list; unlike detail it is set in start, and it supplies the
     * overtime pay and return reason shown on screen.
     */
    private AuditInfo auditInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_audit_bg;
    }

    @Override
    protected void start() {
        Intent intent = getIntent();
        // type picks the layout mode: 1 hides linear_0; 2 also hides it but shows linear_2 and
        // both back-info texts; any other value, including the default 0, leaves visibility as
        // laid out.
        int type = intent.getIntExtra("type", 0);
        ArrayList<AllCardInfos> new_allCardInfoses = (ArrayList<AllCardInfos>) intent.getSerializableExtra("new_allCardInfoses");
        parentP = intent.getIntExtra("parentP", 0);
        childP = intent.getIntExtra("childP", 0);
        // Both indexes default to 0, so an intent without them selects the first entry of the
        // first group; the list extra itself must be present for this line to work.
        auditInfo = new_allCardInfoses.get(parentP).punchCardInfo.get(childP);
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(auditInfo.employeeName + "的报工");
        //获取详情
        requestDetails(auditInfo);
        if (type == 1) {
            linear_0.setVisibility(View.GONE);
        } else if (type == 2) {
            linear_0.setVisibility(View.GONE);
            linear_2.setVisibility(View.VISIBLE);
            tv_back_info1.setVisibility(View.VISIBLE);
            tv_back_info2.setVisibility(View.VISIBLE);
        }
        // All three controls share the activity's onClick, which tells them apart by view id.
        relative_sendBack.setOnClickListener(this);
        relative_submit.setOnClickListener(this);
        linear_2.setOnClickListener(this);

    }

    /**
     * Posts the entry's employee, project, card id and template to the detail url; the reply is
     * parsed here and handed to handler so view updates happen there rather than in the callback.
     */
    private void requestDetails(AuditInfo auditInfo) {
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
                    JSONObject rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    Message message = new Message();
                    // A responseType of "N" is the only value treated as success; the
                    // punchCardInfo object is then mapped by Gson onto AuditInfo, and any other
                    // type sends the server's responseMessage as a what-1 toast.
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
                    handler.sendMessage(handler.obtainMessage(1, "获取详情失败！"));
                }
            }
        });
    }

    /**
     * Routes the back button and the three action controls; every action first asks for
     * confirmation in a MyDialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.relative_submit:
                MyDialog.Builder builder1 = new MyDialog.Builder(this);
                builder1.setTitle("提示");
                builder1.setMessage("您确定通过审核？");
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("通过", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Flag "2" with an empty reason goes to the submit url; the send-back
                        // branch uses flag "3" and a different url through the same method.
                        requestSubmit("2", "", RP.urls.url_sz_check_punch_submit);
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.relative_sendBack:
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("请填写退回理由");
                View inflate = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
                builder.setContentView(inflate);
                // edit_in is final so the positive-button listener below can read the reason typed
                // into the inflated dialog view.
                final EditText edit_in = (EditText) inflate.findViewById(R.id.edit_in);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty reason only shows a toast and neither dismisses the dialog nor
                        // sends; text made only of spaces is not empty and passes.
                        if (edit_in.getText().toString().equals("")) {
                            toast("请填写退回理由！");
                        } else {
                            dialog.dismiss();
                            requestSubmit("3", edit_in.getText().toString(), RP.urls.url_sz_back_check);
                        }

                    }
                }).create().show();
                break;
            case R.id.linear_2:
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
                        // Undo uses its own request because it sends a smaller field set and leads
                        // to a different success code (4).
                        requestCanelBack();
                    }
                }).create().show();
                break;
        }
    }

    /**
     * Asks the server to undo a send-back for detail's card, sending checkFlag "1" with the
     * reviewer's two user_info values; success posts what 4, a rejected or unparsable reply posts
     * what 1.
     */
    private void requestCanelBack() {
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
                try {
                    JSONObject rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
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

    /**
     * Sends the reviewer's decision for detail: checkFlag and remark come from the caller and the
     * remaining fields are copied from detail and RP.user_info. Success posts what 3, which closes
     * the screen with RESULT_OK; other replies post what 1.
     */
    private void requestSubmit(String checkFlag, String remark, String url) {
        if (detail == null) {
            toast("详情尚未加载！");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        map.put("checkEmployeeName", RP.user_info.user_name2);
        map.put("returnReason", remark);
        map.put("projectNo", detail.projectNo);
        map.put("checkEmployeeId", RP.user_info.user_name);
        map.put("checkFlag", checkFlag);
        // Concatenating with an empty string sends cardId in its String form, e.g. 105 goes out as
        // "105"; the undo request puts the value in unconverted.
        map.put("cardId", "" + detail.cardId);
        map.put("employeeId", detail.employeeId);
        map.put("employeeName", detail.employeeName);
        map.put("overtimePay", detail.overtimePay);
        map.put("overtime", detail.overtime);
        map.put("templateTypeName", detail.templateTypeName);
        map.put("statusName", detail.employeeStatus);
        map.put("baoGongTime", detail.baoGongTime);
        OkHttpUtils.get().postAsynHttp(url, map, new OkHttpUtils.RequestCallback() {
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

    /**
     * Created with the activity, so messages posted from the network callbacks are handled on the
     * thread that built the activity, where the views can be touched.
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
                // Stores the fetched detail, which lets the action requests run, then fills the
                // views.
                case 2:
                    detail = (AuditInfo) msg.obj;
                    tv_project_name.setText(detail.projectName);
                    // Overtime pay and, further down, the return reason come from the list entry
                    // passed in, not from the fetched detail.
                    tv_over_work_pay.setText("加班费 " + auditInfo.overtimePay);
                    if (detail.employeeStatus == null) {
                        tv_status.setText("");
                    } else {
                        tv_status.setText(detail.employeeStatus);
                    }
                    // A baoGongTime equal to "满勤" is shown as it is; any other value gets an hours
                    // suffix, e.g. "7.5" shows as "7.5小时".
                    if (detail.baoGongTime.equals("满勤")) {
                        bg_time.setText(detail.baoGongTime);
                    } else {
                        bg_time.setText(detail.baoGongTime + "小时");

                    }
                    tv_data.setText(detail.punchCardDate);
                    bg_info.setText(detail.workInfo);
                    // A null or empty overtime shows as zero hours rather than a bare suffix.
                    if (detail.overtime != null && !detail.overtime.equals("")) {
                        tv_Overwork_time.setText(detail.overtime + "小时");
                    } else {
                        tv_Overwork_time.setText("0小时");
                    }
                    tv_back_info2.setText(auditInfo.returnReason);
                    break;
                case 3://通过、退回成功
                    toast("考勤处理完成！");
                    // The caller gets RESULT_OK plus parentP and childP to find the handled entry
                    // in its list; case 4 below sends back the same pair after an undo.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentP",parentP);
                    bundle.putInt("childP",childP);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case 4://撤销成功
                    toast("撤销退回成功！");
                    Intent intent1 = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("parentP",parentP);
                    bundle1.putInt("childP",childP);
                    intent1.putExtras(bundle1);
                    setResult(RESULT_OK,intent1);
                    finish();
                    break;
            }
        }
    };
}
