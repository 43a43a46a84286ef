/*
 * Shows one punch-card record picked from a list passed in the launching intent, and lets the
 * checker approve it, send it back with a reason, or cancel a send-back. start picks the record by
 * the parentP and childP indexes, lays out the screen by the type extra and starts requestDetails.
 * The network callbacks turn each reply into a Message with a what code and post it to handler,
 * which toasts, fills the views or ends the screen. For codes 3 and 4 it returns both indexes with
 * RESULT_OK and finishes. Approve and send-back share requestSubmit, cancel uses requestCanelBack,
 * and both refuse to send until detail has arrived.
 */
package com.velnotia.dayrecord.performanceSystem.CheckingAudit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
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

public class AuditNormalActivity extends BaseActivity {
    @Bind(R.id.audit_times_recycler)
    MyRecyclerView audit_times_recycler;
    @Bind(R.id.linear_0)
    LinearLayout linear_0;
    @Bind(R.id.linear_2)
    LinearLayout linear_2;
    @Bind(R.id.tv_project_name)
    TextView tv_project_name;
    @Bind(R.id.status)
    TextView status;
    @Bind(R.id.tv_over_work_pay)
    TextView tv_over_work_pay;
    @Bind(R.id.relative_submit)
    RelativeLayout relative_submit;
    @Bind(R.id.relative_sendBack)
    RelativeLayout relative_sendBack;
    @Bind(R.id.tv_back_info1)
    TextView tv_back_info1;
    @Bind(R.id.tv_back_info2)
    TextView tv_back_info2;
    @Bind(R.id.tv_work_info)
    TextView tv_work_info;

    private AuditCardTimesRecyclerAdapter adapter;
    /**
     * This is the list handed to the adapter in start. requestDetails appends the parsed times to
     * it, and handler case 2 calls notifyDataSetChanged so the adapter shows them.
     */
    private ArrayList<PushCardTimesInfo> pushCardTimesInfos;
    /**
     * The summary entry taken from the intent list. The title, the overtime pay and the return
     * reason on screen come from it rather than from detail.
     */
    private AuditInfo auditInfo;
    /**
     * The full record parsed by requestDetails, set only in handler case 2. It stays null until
     * then, and requestSubmit and requestCanelBack check for that before sending.
     */
    private AuditInfo detail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audit_normal;
    }

    /**
     * The view fields are used here, so they must already be bound when start runs.
     */
    @Override
    protected void start() {
        Intent intent = getIntent();
        // type defaults to 0 when the extra is absent. Values other than 0, 1 and 2 leave the
        // layout as the XML defines it.
        int type = intent.getIntExtra("type", 0);
        // The list extra must be present, because the next lookup dereferences it without a null
        // check.
        ArrayList<AllCardInfos> new_allCardInfoses = (ArrayList<AllCardInfos>) intent.getSerializableExtra("new_allCardInfoses");
        parentP = intent.getIntExtra("parentP", 0);
        childP = intent.getIntExtra("childP", 0);

        // parentP picks the group and childP the entry inside it. For example, parentP=1 and
        // childP=2 selects the third punchCardInfo of the second group.
        auditInfo = new_allCardInfoses.get(parentP).punchCardInfo.get(childP);

        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(auditInfo.employeeName + "的签到");

        audit_times_recycler.setLayoutManager(new MyLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        pushCardTimesInfos = new ArrayList<>();
        // The adapter is attached while the list is still empty. Rows appear only after the detail
        // reply fills the list and case 2 notifies the adapter.
        adapter = new AuditCardTimesRecyclerAdapter(pushCardTimesInfos);
        audit_times_recycler.setAdapter(adapter);
        // The request runs asynchronously, so the layout changes below are applied before any
        // reply arrives.
        requestDetails();

        // Type 1 only hides linear_0. Type 2 also shows linear_2 and both return-reason texts.
        // Type 0 keeps linear_0 and only adjusts the margin.
        if (type == 1) {
            linear_0.setVisibility(View.GONE);
        } else if (type == 2) {
            linear_0.setVisibility(View.GONE);
            linear_2.setVisibility(View.VISIBLE);
            tv_back_info1.setVisibility(View.VISIBLE);
            tv_back_info2.setVisibility(View.VISIBLE);

            // Adds an 80dp bottom margin to the last text shown in this mode: tv_back_info2 for
            // type 2 and tv_work_info for type 0. The cast requires the view's parent to be a
            // LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_back_info2.getLayoutParams();
            layoutParams.bottomMargin = UIUtil.dip2px(this, 80);
            tv_back_info2.setLayoutParams(layoutParams);
        } else if (type == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_work_info.getLayoutParams();
            layoutParams.bottomMargin = UIUtil.dip2px(this, 80);
            tv_work_info.setLayoutParams(layoutParams);
        }

        // All three views share this activity as their listener, and onClick tells them apart by
        // view id.
        linear_2.setOnClickListener(this);
        relative_sendBack.setOnClickListener(this);
        relative_submit.setOnClickListener(this);
    }

    /**
     * Indexes of the shown entry in the intent list. start sets them, and cases 3 and 4 return
     * them so the caller can locate the entry that was handled.
     */
    private int parentP, childP;

    /**
     * Fetches the full record for the entry passed in. On success it sends what=2 with the parsed
     * AuditInfo, after appending every punchCardTimeAndPlace element to the shared list. On a
     * server refusal it sends what=1 with the message. A JSONException sends what=1 with an error
     * message, and the fields stay empty.
     */
    private void requestDetails() {
        // The keys come from auditInfo because detail does not exist yet; this reply is what
        // creates it.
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
                    // A responseType of "N" is treated as success here and in the other two
                    // requests. Any other value takes responseMessage as the text to toast.
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONObject punchCardInfo = rsp_body.getJSONObject("punchCardInfo");
                        AuditInfo auditInfoDetail = new Gson().fromJson(punchCardInfo.toString(), AuditInfo.class);
                        JSONArray punchCardTimeAndPlace = rsp_body.getJSONArray("punchCardTimeAndPlace");
                        // Each element is parsed on its own and appended in server order, so an
                        // empty array leaves the list unchanged.
                        for (int i = 0; i < punchCardTimeAndPlace.length(); i++) {
                            PushCardTimesInfo pushCardTimesInfo = new Gson().fromJson(punchCardTimeAndPlace.get(i).toString(), PushCardTimesInfo.class);
                            pushCardTimesInfos.add(pushCardTimesInfo);
                        }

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
     * Message codes: 1 toasts the String in obj, 2 shows the AuditInfo in obj, 3 ends after an
     * approval or send-back, and 4 ends after a cancelled send-back.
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
                    detail = (AuditInfo) msg.obj;
                    tv_project_name.setText(detail.projectName);
                    // The overtime pay and the return reason are read from the summary auditInfo,
                    // while the project, status and work info come from detail.
                    tv_over_work_pay.setText("加班费 " + auditInfo.overtimePay);
                    // A null employeeStatus is shown as an empty text instead of being passed to
                    // setText.
                    if (detail.employeeStatus == null) {
                        status.setText("");
                    } else {
                        status.setText(detail.employeeStatus);
                    }
                    tv_back_info2.setText(auditInfo.returnReason);
                    tv_work_info.setText(detail.workInfo);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    toast("考勤处理完成！");
                    // The result carries only the two indexes. The caller has to map them back to
                    // its own list, which assumes it has not reordered that list in the meantime.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentP", parentP);
                    bundle.putInt("childP", childP);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 4:
                    // Same result shape as case 3; only the toast differs.
                    toast("撤销退回成功！");
                    Intent intent1 = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("parentP", parentP);
                    bundle1.putInt("childP", childP);
                    intent1.putExtras(bundle1);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // topbar_btn_left is handled here too, but start does not register a listener for it.
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.relative_submit:
                MyDialog.Builder builder1 = new MyDialog.Builder(AuditNormalActivity.this);
                builder1.setTitle("提示");
                builder1.setMessage("您确定通过审核？");
                // Confirming calls requestSubmit with checkFlag "2" and an empty remark against
                // the submit endpoint.
                builder1.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("通过",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestSubmit("2", "", RP.urls.url_sz_check_punch_submit);
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.relative_sendBack:
                MyDialog.Builder builder = new MyDialog.Builder(AuditNormalActivity.this);
                builder.setTitle("请填写退回理由");
                // The dialog body is a separate layout, and edit_in is looked up inside that
                // inflated view rather than in the activity.
                View inflate = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
                builder.setContentView(inflate);
                EditText edit_in = (EditText) inflate.findViewById(R.id.edit_in);
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only an exactly empty text is refused; whitespace alone passes.
                                // On refusal this handler does not call dismiss.
                                if (edit_in.getText().toString().equals("")) {
                                    toast("请填写退回理由！");
                                } else {
                                    dialog.dismiss();
                                    // A send-back goes through the same requestSubmit as an
                                    // approval, with checkFlag "3", the typed reason as remark,
                                    // and the send-back endpoint.
                                    requestSubmit("3", edit_in.getText().toString(), RP.urls.url_sz_back_check);
                                }
                            }
                        }).create().show();
                break;
            // linear_2 is made visible in start only for type 2, so this branch is reached from
            // send-back records.
            case R.id.linear_2:
                MyDialog.Builder builder2 = new MyDialog.Builder(AuditNormalActivity.this);
                builder2.setTitle("提示");
                builder2.setMessage("确定撤销退回吗？");
                builder2.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestCanelBack();
                            }
                        }).create().show();
                break;
        }
    }

    /**
     * Cancels a send-back by posting checkFlag "1" with cardId and templateTypeName from detail
     * and the checker's identity from RP.user_info. A success reply leads to code 4, a refusal or
     * parse error to code 1.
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
     * Shared by approve and send-back. checkFlag and remark carry the decision, and url picks the
     * endpoint. The body is built from detail plus the checker's identity, and a success reply
     * leads to code 3.
     */
    private void requestSubmit(String checkFlag, String remark, String url) {
        if (detail == null) {
            toast("详情尚未加载！");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        map.put("checkEmployeeName", RP.user_info.user_name2);
        map.put("returnReason", remark);
        map.put("projectNo", detail.projectNo);
        map.put("checkEmployeeId", RP.user_info.user_name);
        map.put("checkFlag", checkFlag);
        // Concatenating with "" sends cardId as a String here, while requestCanelBack puts the
        // value as it is.
        map.put("cardId", "" + detail.cardId);
        map.put("employeeId", detail.employeeId);
        map.put("employeeName", detail.employeeName);
        map.put("overtimePay", detail.overtimePay);
        map.put("overtime", detail.overtime);
        map.put("templateTypeName", detail.templateTypeName);
        // employeeStatus is sent as it is here, even when null, unlike the display in case 2,
        // which replaces null with an empty text.
        map.put("statusName", detail.employeeStatus);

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
}
