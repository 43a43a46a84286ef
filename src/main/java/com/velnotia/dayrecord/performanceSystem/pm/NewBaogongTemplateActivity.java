/*
 * Lets the user create, edit, copy or delete a template of working hours, subsidy amounts and
 * overtime pay. The values on screen are held in text views, plus four strings for overtime pay
 * and hours. start reads the "from" extra: "1" loads a TemplateInfo and fills the views through
 * initData, and any other value keeps the layout defaults and hides copy and delete. Row clicks
 * open dialogs that write back into the views or the overtime fields. The top bar buttons confirm
 * and post the whole form, or compare it with the loaded template before leaving. Network
 * callbacks send numbered Messages to handler, which shows a toast and finishes.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.performanceSystem.bean.TemplateInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener. Every bound row and button, and the top bar ids, are routed to
 * onClick.
 */
public class NewBaogongTemplateActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.linear_template_name)
    RelativeLayout linear_template_name;
    @Bind(R.id.relative_time1)
    RelativeLayout relative_time1;
    @Bind(R.id.relative_time2)
    RelativeLayout relative_time2;
    @Bind(R.id.relative_mq)
    RelativeLayout relative_mq;
    @Bind(R.id.relative_staffPool)
    RelativeLayout relative_staffPool;
    @Bind(R.id.relative_inside)
    RelativeLayout relative_inside;
    @Bind(R.id.relative_ShangHaiTang)
    RelativeLayout relative_ShangHaiTang;
    @Bind(R.id.relative_evection)
    RelativeLayout relative_evection;
    @Bind(R.id.relative_workDay_pay)
    RelativeLayout relative_workDay_pay;
    @Bind(R.id.relative_holiday_pay)
    RelativeLayout relative_holiday_pay;

    @Bind(R.id.tv_template)
    TextView tv_template;
    @Bind(R.id.tv_start_time)
    TextView tv_start_time;
    @Bind(R.id.tv_end_time)
    TextView tv_end_time;
    @Bind(R.id.tv_manqin)
    TextView tv_manqin;
    @Bind(R.id.tv_staffPool)
    TextView tv_staffPool;
    @Bind(R.id.tv_inside)
    TextView tv_inside;
    @Bind(R.id.tv_ShangHaiTang)
    TextView tv_ShangHaiTang;
    @Bind(R.id.tv_evection)
    TextView tv_evection;
    @Bind(R.id.tv_workday_pay)
    TextView tv_workDay_pay;
    @Bind(R.id.tv_holiday_pay)
    TextView tv_holiday_pay;
    @Bind(R.id.btn_copy)
    Button btn_copy;
    @Bind(R.id.btn_delete)
    Button btn_delete;

    /**
     * Only set when from is "1". initData, the exit comparison, requestDeleteTemplate and the
     * update request all read it, so those paths assume edit mode.
     */
    private TemplateInfo templateInfo;
    // "0": create a new template, "1": edit an existing one
    private String from;

    /**
     * The four new_* strings hold the current overtime pay and threshold hours as typed,
     * separately from the label text. requestAddNewBGTemplate sends them as "pay,hours". They
     * start at "0" for a new template, initData overwrites them from the stored pairs, and
     * showPayMyDialog replaces one pair on confirm.
     */
    private String new_work_pay = "0";
    private String new_work_time = "0";
    private String new_holiday_pay = "0";
    private String new_holiday_time = "0";
    /**
     * Holds the last overtime label built by showPayMyDialog; only that method reads it.
     */
    String back;

    /**
     * Set when a copy is confirmed, and it changes three things. The name gets "copy" appended,
     * the template number is left out so the add URL creates a new record, and the success toast
     * differs. It is reset only when the server reports an error.
     */
    boolean isCopy=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_baogong;
    }

    @Override
    protected void start() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Read once here; every later branch on the mode compares this string with "0" or "1".
        from = b.getString("from");

        if (from.equals("1")) {
            templateInfo = (TemplateInfo) b.getSerializable("templateInfo");
            initData();
        } else {
            setTitle("新增报工模版");
            btn_copy.setVisibility(View.GONE);
            btn_delete.setVisibility(View.GONE);
        }
        setLeftIcon(R.drawable.icon_btn_back);
        setRightIcon(R.mipmap.submmit);
        btn_copy.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        linear_template_name.setOnClickListener(this);
        relative_time1.setOnClickListener(this);
        relative_time2.setOnClickListener(this);
        relative_mq.setOnClickListener(this);
        relative_evection.setOnClickListener(this);
        relative_ShangHaiTang.setOnClickListener(this);
        relative_inside.setOnClickListener(this);
        relative_staffPool.setOnClickListener(this);
        relative_workDay_pay.setOnClickListener(this);
        relative_holiday_pay.setOnClickListener(this);
    }

    /**
     * Fills the views from templateInfo and splits each stored overtime string into pay and hours.
     * For example, workDayOvertimePay "50,2" gives new_work_pay "50", new_work_time "2" and the
     * label ">=2小时=50/次", while "30,0" or "30," gives "30/小时". split with limit -1 keeps a
     * trailing empty part, so "30," still yields two elements. An absent or empty string ends with
     * pay "0" and hours "", shown as "0/小时".
     */
    private void initData() {
        setTitle(templateInfo.checkingTemplateName);
        tv_template.setText(templateInfo.checkingTemplateName);
        tv_start_time.setText(templateInfo.startWorkTimeAM);
        tv_end_time.setText(templateInfo.endWorkTimePM);
        tv_staffPool.setText(templateInfo.noBusySubsidy);
        tv_evection.setText(templateInfo.evectionSubsidy);
        tv_ShangHaiTang.setText(templateInfo.ShangHaiTangSubsidy);
        tv_inside.setText(templateInfo.insideProject);
        tv_manqin.setText(templateInfo.fullWorkTimes);
        String workDayOvertimePay = templateInfo.workDayOvertimePay;
        if (workDayOvertimePay != null && !workDayOvertimePay.equals("")) {
            String[] split = workDayOvertimePay.split(",", -1);
            new_work_pay = split[0];
            new_work_time = split[1];
        } else {
            new_work_pay = "";
            new_work_time = "";
        }
        if (templateInfo.holidayOvertimePay != null && !templateInfo.holidayOvertimePay.equals("")) {
            String[] split = templateInfo.holidayOvertimePay.split(",", -1);
            new_holiday_pay = split[0];
            new_holiday_time = split[1];
        } else {
            new_holiday_pay = "";
            new_holiday_time = "";
        }

        // Empty pay is normalised to "0" before the label is built, while empty hours stay empty.
        // The exit comparison in onClick matches this by treating a stored empty pay as "0" and
        // comparing hours as they are.
        if (new_work_pay.equals("")) {
            new_work_pay = "0";
        }
        // Hours of "" or 0 select the per-hour label; any other number selects the threshold
        // label. The hours part must parse as an integer at this point.
        if (new_work_time.equals("") || Integer.parseInt(new_work_time) == 0) {
            tv_workDay_pay.setText(new_work_pay + "/小时");
        } else {
            tv_workDay_pay.setText(">=" + new_work_time + "小时" + "=" + new_work_pay + "/次");
        }
        if (new_holiday_pay.equals("")) {
            new_holiday_pay = "0";
        }
        if (new_holiday_time.equals("") || Integer.parseInt(new_holiday_time) == 0) {
            tv_holiday_pay.setText(new_holiday_pay + "/小时");
        } else {
            tv_holiday_pay.setText(">=" + new_holiday_time + "小时" + "=" + new_holiday_pay + "/次");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving a new template always asks for confirmation. Leaving an edit asks only when
            // something differs from templateInfo.
            case R.id.topbar_btn_left:  //退出编辑
                if (from.equals("0")) {
                    MyDialog.Builder builder = new MyDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("确定退出新建模版？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
                } else {
                    // Splits the stored overtime strings again so the current pay and hours can be
                    // compared part by part. An empty stored pay compares as "0", as initData shows it.
                    String sp1 = "";
                    String sp2 = "";
                    String sp3 = "";
                    String sp4 = "";
                    if (templateInfo.workDayOvertimePay != null && !templateInfo.workDayOvertimePay.equals("")) {
                        String[] split = templateInfo.workDayOvertimePay.split(",", -1);
                        sp1 = split[0];
                        sp2 = split[1];
                    }
                    if (templateInfo.holidayOvertimePay != null && !templateInfo.holidayOvertimePay.equals("")) {
                        String[] split = templateInfo.holidayOvertimePay.split(",", -1);
                        sp3 = split[0];
                        sp4 = split[1];
                    }

                    // Each view is compared with the stored field it was filled from. A name
                    // change counts only when the name is not the "未命名" placeholder. Overtime is
                    // compared through the new_* strings rather than the labels. Stored "" and ""
                    // against new "0" and "" counts as no change, while stored "50,2" after the
                    // user sets the hours to 3 counts as a change.
                    if ((!tv_template.getText().toString().equals(templateInfo.checkingTemplateName) &&
                            !tv_template.getText().toString().equals("未命名"))
                            || !tv_start_time.getText().toString().equals(templateInfo.startWorkTimeAM)
                            || !tv_end_time.getText().toString().equals(templateInfo.endWorkTimePM)
                            || !tv_manqin.getText().toString().equals(templateInfo.fullWorkTimes)
                            || !tv_staffPool.getText().toString().equals(templateInfo.noBusySubsidy)
                            || !tv_inside.getText().toString().equals(templateInfo.insideProject)
                            || !tv_ShangHaiTang.getText().toString().equals(templateInfo.ShangHaiTangSubsidy)
                            || !tv_evection.getText().toString().equals(templateInfo.evectionSubsidy)
                            || !new_work_pay.equals(sp1.equals("") ? "0" : sp1)
                            || !new_work_time.equals(sp2)
                            || !new_holiday_pay.equals(sp3.equals("") ? "0" : sp3)
                            || !new_holiday_time.equals(sp4)
                            ) {
                        MyDialog.Builder builder = new MyDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("模版信息有变动\n是否退出？");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
                    } else {
                        finish();
                    }
                }
                break;
            // After confirmation, the URL is chosen by mode: add for "0", update otherwise. The
            // result arrives later through handler.
            case R.id.topbar_btn_right:  //修改确定
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("提示");
                if (from.equals("0")) {
                    builder.setMessage("确定新建此模版吗？");
                } else {
                    builder.setMessage("确定更新此模版吗？");
                }
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (from.equals("0")) {
                            requestAddNewBGTemplate(RP.urls.url_sz_add_template);
                        } else {
                            requestAddNewBGTemplate(RP.urls.url_sz_update_template);
                        }
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            // The new name is taken as typed, even when it is empty. It only reaches the server
            // when the form is submitted.
            case R.id.linear_template_name:  //修改模版名称
                builder = new MyDialog.Builder(this);
                builder.setTitle("模版名称");
                View inflate = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
                builder.setContentView(inflate);
                final EditText edit_in = (EditText) inflate.findViewById(R.id.edit_in);
                edit_in.setHint("模版名称");
                edit_in.setText(tv_template.getText().toString());
                edit_in.setSelection(tv_template.getText().toString().length());
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_template.setText(edit_in.getText().toString());
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.relative_time1:  //修改上班时间
                // The label is expected in the form "HH:mm"; its hour and minute seed the picker,
                // which runs in 24-hour mode. The callback pads each part to two digits, so 9 and
                // 5 become "09:05". This keeps the label parseable the next time the picker opens
                // and for the value sent as "startWorkTimeAM".
                String[] split = tv_start_time.getText().toString().split(":");
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    private String new_hourOfDay;
                    private String new_minute;

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (hourOfDay < 10) {
                            new_hourOfDay = "0" + hourOfDay;
                        } else {
                            new_hourOfDay = "" + hourOfDay;
                        }
                        if (minute < 10) {
                            new_minute = "0" + minute;
                        } else {
                            new_minute = "" + minute;
                        }
                        tv_start_time.setText(new_hourOfDay + ":" + new_minute);
                    }
                }, Integer.parseInt(split[0]), Integer.parseInt(split[1]), true).show();
                break;
            case R.id.relative_time2:  //修改下班时间
                // Works the same way as the start time, for the end label that is sent as
                // "endWorkTimePM".
                String[] split2 = tv_end_time.getText().toString().split(":");
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    private String new_hourOfDay;
                    private String new_minute;

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (hourOfDay < 10) {
                            new_hourOfDay = "0" + hourOfDay;
                        } else {
                            new_hourOfDay = "" + hourOfDay;
                        }
                        if (minute < 10) {
                            new_minute = "0" + minute;
                        } else {
                            new_minute = "" + minute;
                        }
                        tv_end_time.setText(new_hourOfDay + ":" + new_minute);
                    }
                }, Integer.parseInt(split2[0]), Integer.parseInt(split2[1]), true).show();
                break;
            // These five rows share showNOMyDialog and differ only in title, hint and target
            // label.
            case R.id.relative_mq:  //修改满勤
                showNOMyDialog("满勤时长", "请设置满勤时长", tv_manqin);
                break;
            case R.id.relative_staffPool:  //修改人员池补贴
                showNOMyDialog("人员池补贴", "请设置人员池补贴", tv_staffPool);
                break;
            case R.id.relative_inside:  //修改本地驻场/内部公司项目补贴
                showNOMyDialog("本地驻场/内部公司项目补贴", "请设置本地驻场/内部公司项目补贴", tv_inside);
                break;
            case R.id.relative_ShangHaiTang:  //修改上海唐镇补贴
                showNOMyDialog("上海唐镇补贴", "请设置上海唐镇补贴", tv_ShangHaiTang);
                break;
            case R.id.relative_evection:  //修改外地出差项目补贴
                showNOMyDialog("外地出差项目补贴", "请设置外地出差项目补贴", tv_evection);
                break;
            case R.id.relative_workDay_pay:  //修改工作日加班费
                showPayMyDialog("工作日加班费", tv_workDay_pay);
                break;
            case R.id.relative_holiday_pay:  //修改非工作日加班费
                showPayMyDialog("非工作日加班费", tv_holiday_pay);
                break;
            // Copy posts the form as it currently stands to the add URL with isCopy set. Unsaved
            // edits on screen therefore go into the copy, not into the stored template.
            case R.id.btn_copy: //复制模版
                builder = new MyDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定复制此模版吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCopy = true;
                        dialog.dismiss();
                        requestAddNewBGTemplate(RP.urls.url_sz_add_template);
                    }
                }).create().show();
                break;
            case R.id.btn_delete:  //删除模版
                builder = new MyDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定删除模版吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestDeleteTemplate();

                    }
                }).create().show();
                break;
        }
    }

    /**
     * Deletes by template number. A response type of "N" sends message 2, which closes the screen;
     * anything else sends message 3 with the server's text. A JSONException is only printed, so
     * the screen stays as it is.
     */
    private void requestDeleteTemplate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("projectManagerId", "test");
        map.put("chenckingTemplateNo", templateInfo.chenckingTemplateNo);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_delete_template, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject jo = new JSONObject(responseData);
                    jo = jo.getJSONObject("RSP_BODY").getJSONObject("replyInformation");
                    Message message = new Message();
                    if (jo.getString("responseType").equals("N")) {
                        message.what = 2;
                    } else {
                        message.what = 3;
                        message.obj = jo.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the form from the label texts, so whatever the views show is what gets sent. Only the
     * morning start and afternoon end are filled; the other time keys are sent empty. Overtime
     * goes as "pay,hours", for example "50,2", or as "0,0" when the label reads "未设定".
     */
    private void requestAddNewBGTemplate(String url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("projectManagerId", RP.user_info.user_name);
        map.put("templateTypeNo", "1");
        if(isCopy){
            map.put("checkingTemplateName", tv_template.getText().toString()+"copy");
        }else{
            map.put("checkingTemplateName", tv_template.getText().toString());
        }

        map.put("overTimeStartTime", "");
        map.put("startWorkTimeAM", tv_start_time.getText().toString());
        map.put("endWorkTimeAM", "");
        map.put("startWorkTimePM", "");
        map.put("endWorkTimePM", tv_end_time.getText().toString());
        map.put("noBusySubsidy", tv_staffPool.getText().toString());
        map.put("insideProject", tv_inside.getText().toString());
        map.put("ShangHaiTangSubsidy", tv_ShangHaiTang.getText().toString());
        map.put("evectionSubsidy", tv_evection.getText().toString());
        if (tv_workDay_pay.getText().toString().equals("未设定")) {
            map.put("workDayOvertimePay", "0,0");
        } else {
            map.put("workDayOvertimePay", new_work_pay + "," + new_work_time);
        }
        if (tv_holiday_pay.getText().toString().equals("未设定")) {
            map.put("holidayOvertimePay", "0,0");
        } else {
            map.put("holidayOvertimePay", new_holiday_pay + "," + new_holiday_time);
        }
        map.put("fullWorkTimes", tv_manqin.getText().toString());
        // The template number is sent only for a real update. Leaving it out on a copy makes the
        // request create a new template even though from is "1".
        if(from.equals("1")&& !isCopy){
            map.put("chenckingTemplateNo", templateInfo.chenckingTemplateNo);
        }
        OkHttpUtils.get().postAsynHttp(url, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject jo = new JSONObject(responseData);
                    jo = jo.getJSONObject("RSP_BODY").getJSONObject("replyInformation");
                    Message message = new Message();
                    if (jo.getString("responseType").equals("N")) {
                        message.what = 1;
                    } else {
                        // Clearing isCopy on an error means a later submit from this screen sends
                        // the template number again and keeps the original name.
                        isCopy = false;
                        message.what = 3;
                        message.obj = jo.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread's
     * looper. Message 1 means an add, update or copy succeeded: it shows a toast chosen by from
     * and isCopy, then finishes. Message 2 means a delete succeeded. Message 3 shows msg.obj, the
     * server's message, and keeps the screen open.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (from.equals("0")) {
                        toast("添加模版成功！");
                    } else if (from.equals("1") && !isCopy) {
                        toast("修改模版成功！");
                    } else if (from.equals("1") && isCopy) {
                        toast("复制并添加模版成功！");
                    }
                    finish();
                    break;
                case 2:
                    toast("删除模版成功！");
                    finish();
                    break;
                case 3:
                    String err = (String) msg.obj;
                    toast(err);
                    break;
            }
        }
    };

    /**
     * The title decides which pair is edited. Exactly "工作日加班费" edits the work-day pair, and any
     * other title edits the holiday pair, so the caller's title must match this literal. Both
     * inputs accept digits only and start from the current pair.
     */
    private void showPayMyDialog(final String title, final TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle(title);
        View inflate = getLayoutInflater().inflate(R.layout.mydialog_pay, null);
        builder.setContentView(inflate);
        final EditText et_pay = (EditText) inflate.findViewById(R.id.et_pay);
        final EditText et_time = (EditText) inflate.findViewById(R.id.et_time);
        et_pay.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_time.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (title.equals("工作日加班费")) {
            et_pay.setText(new_work_pay);
            et_time.setText(new_work_time);
        } else {
            et_pay.setText(new_holiday_pay);
            et_time.setText(new_holiday_time);
        }

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On confirm the pair is replaced even if nothing changed. Empty pay becomes "0",
                // and hours of "" or 0 give the per-hour label. For example, pay "40" with hours
                // "" gives "40/小时", and pay "" with hours "3" gives ">=3小时=0/次".
                if (title.equals("工作日加班费")) {
                    new_work_pay = et_pay.getText().toString();
                    new_work_time = et_time.getText().toString();
                    if (new_work_pay.equals("")) {
                        new_work_pay = "0";
                    }
                    if (new_work_time.equals("") || Integer.parseInt(new_work_time) == 0) {
                        back = new_work_pay + "/小时";
                    } else {
                        back = ">=" + new_work_time + "小时" + "=" + new_work_pay + "/次";
                    }
                    tv.setText(back);
                } else {

                    new_holiday_pay = et_pay.getText().toString();
                    new_holiday_time = et_time.getText().toString();
                    if (new_holiday_pay.equals("")) {
                        new_holiday_pay = "0";
                    }
                    if (new_holiday_time.equals("") || Integer.parseInt(new_holiday_time) == 0) {
                        back = new_holiday_pay + "/小时";
                    } else {
                        back = ">=" + new_holiday_time + "小时" + "=" + new_holiday_pay + "/次";
                    }
                    tv.setText(back);
                }
            }
        }).create().show();
    }

    /**
     * Edits one numeric label in place. It seeds the field with the label text and puts the cursor
     * at its end. On confirm it copies the text back as typed, so an empty entry clears the label.
     */
    private void showNOMyDialog(String title, final String hint, final TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle(title);
        View inflate = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
        builder.setContentView(inflate);
        final EditText edit = (EditText) inflate.findViewById(R.id.edit_in);
        edit.setHint(hint);
        edit.setText(tv.getText().toString());
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setSelection(tv.getText().toString().length());
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(edit.getText().toString());
                dialog.dismiss();
            }
        }).create().show();
    }
}
