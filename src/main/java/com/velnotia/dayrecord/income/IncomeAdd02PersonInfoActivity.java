/*
 * Second step of adding an income record: it shows the person-fee lines carried in from the
 * previous screen, takes an adjustment and a note, and keeps a total equal to the line amount plus
 * the adjustment. start reads the IncomeNewInfo extra and wires the listeners. Later handlers read
 * the views through getTotalAmount or saveCurData, and saveCurData writes them back into
 * curIncome. The next button refreshes the total, saves and posts to the server, and a reply with
 * tip "yes" opens the upload step with the new record id. Back saves and closes.
 */
package com.velnotia.dayrecord.income;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.FilePathUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.income.bean.IncomeNewInfo;
import com.velnotia.dayrecord.income.bean.MIncomeUpload;
import com.velnotia.dayrecord.income.view.ViewLayoutIncomeNewlPersonLevel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收入-新增-填写人力费
 */

public class IncomeAdd02PersonInfoActivity extends BaseActivity {

    @Bind(R.id.view_new_person_level)
    ViewLayoutIncomeNewlPersonLevel viewNewPersonLevel;//人力费的具体内容
    @Bind(R.id.et_new_income_adjust)
    EditText etNewIncomeAdjust;//收入调整， 有正负
    @Bind(R.id.et_new_income_total)
    EditText etNewIncomeTotal;//总金额
    @Bind(R.id.et_new_income_note)
    EditText etNewIncomeNote;//收入说明
    @Bind(R.id.ll_money)
    LinearLayout llMoney;//输入总额的layout

    /**
     * Set in start from the intent extra, and every later handler reads it. saveCurData is the
     * only place the screen writes user edits back into it.
     */
    IncomeNewInfo curIncome;//当前的新增品类-上一页传递过来的内容， 有过修改的内容

    /**
     * The info travels as a Serializable extra under the key "incomeInfo", which start reads back
     * with the same key.
     */
    public static void startActivity(Context context, IncomeNewInfo incomeInfo) {
        Intent intent = new Intent(context, IncomeAdd02PersonInfoActivity.class);
        intent.putExtra("incomeInfo", incomeInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_add02_person_info;
    }

    @Override
    protected void start() {
        setLeftIcon(R.drawable.icon_btn_back);
        setRightIcon(R.drawable.icon_btn_next);
        setTitle(getString(R.string.income_add_person_title));

        // The key must match the one startActivity writes, and every step below depends on
        // curIncome being set here.
        curIncome = (IncomeNewInfo) getIntent().getSerializableExtra("incomeInfo");
        if(curIncome.getDetail().size()==0){
            //当前没有人力费， 隐藏下面的总金额的内容
            llMoney.setVisibility(View.GONE);
        }

        //总金额是计算出来的
        if(!TextUtils.isEmpty(curIncome.getAdjust_amount())){
            etNewIncomeAdjust.setText(curIncome.getAdjust_amount());
        }
        etNewIncomeNote.setText(curIncome.getDescription());
        etNewIncomeAdjust.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." or "-." would make Float.parseFloat throw, so it is cleared instead.
                // clear re-enters this watcher with empty text, which takes the else branch and
                // recomputes the total with an adjustment of 0.
                if(s.toString().equals(".")){
                    s.clear();
                }else if(s.toString().equals("-.")){
                    s.clear();
                }
                else{
                    // Other text, such as "-", "12." or "", goes to getTotalAmount, which counts
                    // "-" and empty as 0.
                    etNewIncomeTotal.setText(String.valueOf(getTotalAmount()));
                }
            }
        });
        // The view calls back with its own line total whenever a line is edited, and the
        // adjustment is parsed the same way as in getTotalAmount. For example, lines summing to
        // 1200 with an adjustment of "-200" show "1000.0", because String.valueOf on a float keeps
        // the decimal.
        viewNewPersonLevel.setData(curIncome.getDetail(), new ViewLayoutIncomeNewlPersonLevel.EditChangedListener() {
            @Override
            public void onChanged(float amount) {
                String adjust_text = etNewIncomeAdjust.getText().toString();
                float adjust;
                if("-".equals(adjust_text)) {
                    adjust = Float.parseFloat("0");
                }else if(TextUtils.isEmpty(adjust_text)){
                    adjust = Float.parseFloat("0");
                }else{
                    adjust = Float.parseFloat(adjust_text);
                }
                float total_amount = amount + adjust;
                etNewIncomeTotal.setText(String.valueOf(total_amount));
            }
        });

        // Returning true consumes every touch, so the EditText never runs its own touch handling,
        // such as taking focus or moving the cursor. Pressing it only refreshes the total.
        etNewIncomeTotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etNewIncomeTotal.setText(String.valueOf(getTotalAmount()));
                }

                return true;
            }
        });
        // Fills the total once at start, because neither listener has fired yet.
        etNewIncomeTotal.setText(String.valueOf(getTotalAmount()));
    }

    @OnClick({R.id.topbar_btn_left, R.id.topbar_btn_right})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                backPrePage();
                break;
            case R.id.topbar_btn_right:
                // The total is refreshed first so that saveCurData stores a value matching the
                // current lines and adjustment. saveCurData must run before saveIncomeData,
                // because the request is built from curIncome.
                etNewIncomeTotal.setText(String.valueOf(getTotalAmount()));
                saveCurData();
                saveIncomeData(curIncome);
                break;
            default:
                break;
        }
    }

    /*
   新增月度确认单， 提交到服务器
    */
    private void saveIncomeData(IncomeNewInfo newIncome) {

        // The form is built from curIncome's fields; improve_amount and total_money are the texts
        // that saveCurData copied from the inputs.
        HashMap<String, Object> params = new HashMap<>();
        params.put("proj_code",newIncome.getProject_code());
        params.put("data_date",newIncome.getData_date());
        params.put("contract_id",newIncome.getContract_ID());
        params.put("improve_type",newIncome.getAmount_type());
        params.put("improve_amount",newIncome.getAdjust_amount());
        params.put("total_money",newIncome.getTotal_amount());
        params.put("proj_name",newIncome.getProject_name());
        params.put("pline_id",newIncome.getPline_ID());
        params.put("pline_name",newIncome.getPline_name());
        params.put("memo",newIncome.getDescription());

        // Each detail field becomes one comma-joined string, and the i-th entry of every string
        // comes from the same detail. For uuids a and b, level_id is "a,b". A null or empty list
        // sends all five as empty strings.
        List<IncomeNewInfo.DetailBean> list = newIncome.getDetail();
        StringBuffer ids = new StringBuffer();
        StringBuffer days = new StringBuffer();
        StringBuffer prices = new StringBuffer();
        StringBuffer units = new StringBuffer();
        StringBuffer count_total = new StringBuffer();
        if(list!=null && list.size()>0){
            for(int i=0; i<list.size();i++){
                IncomeNewInfo.DetailBean detail = list.get(i);
                if(i!=0){
                    ids.append(",");
                    days.append(",");
                    prices.append(",");
                    units.append(",");
                    count_total.append(",");
                }
                ids.append(detail.getUuid());
                days.append(detail.getConfirmNum());
                prices.append(detail.getPrice());
                units.append(detail.getUnit());
                count_total.append(detail.getCount_total());
            }
        }
        params.put("level_id",ids.toString());
        params.put("perleveldays",days.toString());
        params.put("perprice",prices.toString());
        params.put("unit",units.toString());
        params.put("count_total",count_total.toString());

        // The post is asynchronous, and its reply arrives in requestCallback.
        callOKHttpForRequest(RP.urls.url_income_new_save, params, requestCallback);
    }


    /*
    正式向服务器请求
     */
    private void callOKHttpForRequest(String url, HashMap<String, Object> bodyParams, OkHttpUtils.RequestCallback requestCallback) {
        OkHttpUtils.get().postAsynHttp(url, bodyParams, requestCallback);
    }

    //请求服务器，返回消息
    OkHttpUtils.RequestCallback requestCallback = new OkHttpUtils.RequestCallback() {

        @Override
        public void onSuccess(String data) {
            NLog.i("onResponse:" + data);

            // Invalid JSON or a missing "tip", "tipStatus" or "paymentConfirmation_id_M" key ends
            // in the catch below, which prints the stack trace and tells the user.
            try {
                JSONObject jsonObj = new JSONObject(data);
                String tip = jsonObj.getString("tip");
                String tipStatus = jsonObj.getString("tipStatus");
                // Any tip other than "yes" shows tipStatus as the server's message and leaves the
                // user on this screen.
                if ("yes".equals(tip)) {
                    //跳到下一页

                    String income_id = jsonObj.getString("paymentConfirmation_id_M");
                    ToastUtils.longToast(tipStatus);
                    // The upload record takes the new id from the reply. Its file name, extension
                    // and MIME type come from curIncome's path through FilePathUtil.
                    MIncomeUpload i_upload = new MIncomeUpload();
                    i_upload._id = income_id;
                    i_upload.income_type = curIncome.getAmount_type();
                    i_upload.file_path = curIncome.getPath();
                    FilePathUtil util = new FilePathUtil(i_upload.file_path);
                    i_upload.file_extension = util.getExtention();
                    i_upload.file_mimetype = util.getMime_type();
                    i_upload.file_name = util.getFileName();

                    IncomeAdd03UploadActivity.startActivity(IncomeAdd02PersonInfoActivity.this, i_upload);
                } else {
                    ToastUtils.longToast(tipStatus);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.longToast("请求数据失败！");
            }
        }

        @Override
        public void onFailure(String e) {
            NLog.i("onFailure:" + e);
            ToastUtils.longToast("请求数据失败！");
        }
    };

    private void backPrePage() {
        // Edits are copied into curIncome even when the user leaves without submitting.
        saveCurData();
        finish();
    }

    /*
    保存当前的页面数据
     */
    private void saveCurData() {
        // A lone "-" is stored as "0". Any other text, including empty, is stored as typed, and
        // the total is stored as the text currently shown.
        String adjust_text = etNewIncomeAdjust.getText().toString();
        if(adjust_text.equals("-"))
            curIncome.setAdjust_amount("0");
        else
            curIncome.setAdjust_amount(etNewIncomeAdjust.getText().toString());
        curIncome.setTotal_amount(etNewIncomeTotal.getText().toString());
        curIncome.setDescription(etNewIncomeNote.getText().toString());
        //人力费的修改内容保存下来
        curIncome.setDetail(viewNewPersonLevel.saveData());
    }

    /*
    返回 总金额
     */
    public float getTotalAmount(){

        // Adds the adjustment to the line total from the person-level view. "-" or empty counts as
        // 0, so lines of 3000 with "-150.5" give 2849.5. Text such as "." would make parseFloat
        // throw, and the adjustment watcher avoids that by clearing it.
        float amount = viewNewPersonLevel.calcLineAmount();
        String adjust_text = etNewIncomeAdjust.getText().toString();
        float adjust;
        if("-".equals(adjust_text)) {
            adjust = Float.parseFloat("0");
        }else if(TextUtils.isEmpty(adjust_text)){
            adjust = Float.parseFloat("0");
        }else{
            adjust = Float.parseFloat(adjust_text);
        }
        float total_amount = amount + adjust;
        return total_amount;
    }
}
