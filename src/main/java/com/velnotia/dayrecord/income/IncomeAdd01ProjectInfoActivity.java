/*
 * First step of adding an income entry: shows a project's code, name, contract, platform, month
 * and income type, then hands the chosen IncomeNewInfo to IncomeAdd02PersonInfoActivity. The type
 * of the "incomeInfo" extra picks one of two modes. A single IncomeInfo draft is converted by
 * transform2New and shown read-only. A list of IncomeNewInfo fills the project spinner and lets
 * the user switch projects and pick a month. curIncome is the shared record that refreshData
 * displays and saveCurData writes back to, and the next button only proceeds when that record has
 * at least one detail row.
 */
package com.velnotia.dayrecord.income;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.CalculateUtil;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.income.bean.IncomeInfo;
import com.velnotia.dayrecord.income.bean.IncomeNewInfo;
import com.velnotia.dayrecord.income.bean.IncomeState;
import com.velnotia.dayrecord.income.view.MonthYearPickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IncomeAdd01ProjectInfoActivity extends BaseActivity implements View.OnTouchListener{
    @Bind(R.id.spinner_income_new_proid)
    MaterialSpinner spinnerIncomeNewProid;
    @Bind(R.id.tv_new_proname)
    TextView tvNewProname;
    @Bind(R.id.tv_new_contractcode)
    TextView tvNewContractcode;
    @Bind(R.id.tv_new_contractname)
    TextView tvNewContractname;
    @Bind(R.id.tv_new_happmon)
    TextView tvNewHappmon;
    @Bind(R.id.tv_new_platname)
    TextView tvNewPlatname;
    @Bind(R.id.spinner_income_new_type)
    MaterialSpinner spinnerIncomeNewType;

    /**
     * True when opened with an IncomeInfo draft. It locks both spinners and the month field and
     * makes refreshData show the stored income type.
     */
    boolean ifDraft=false;

    /**
     * Projects offered in list mode. proIdList holds their codes in the same order, so one spinner
     * position indexes both lists.
     */
    List<IncomeNewInfo> incomeList=null;
    List<String> proIdList = new ArrayList<>();

    /**
     * The record currently shown and later passed on. It stays null when no extra or an empty list
     * arrived.
     */
    IncomeNewInfo curIncome = null;

    /**
     * Both overloads use the same key "incomeInfo", and start() tells them apart with instanceof.
     * The list must be Serializable at runtime, such as an ArrayList, or the cast fails.
     */
    public static void startActivity(Context context, List<IncomeNewInfo> incomeInfo){
        Intent intent = new Intent(context, IncomeAdd01ProjectInfoActivity.class);
        intent.putExtra("incomeInfo", (Serializable) incomeInfo);
        context.startActivity(intent);
    }

    public static void startActivity(Context context,
            IncomeInfo incomeInfo) {
        Intent intent = new Intent(context, IncomeAdd01ProjectInfoActivity.class);
        intent.putExtra("incomeInfo",incomeInfo);
        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_add;
    }

    @Override
    protected void start() {
        setTitle("项目基本信息");
        setLeftIcon(R.drawable.icon_btn_back);
        setRightIcon(R.drawable.icon_btn_next);


        // With no extra, initView is never called, so the screen stays empty and curIncome stays
        // null.
        Serializable serializable = getIntent().getSerializableExtra("incomeInfo");
        if(serializable!=null){
            if(serializable instanceof IncomeInfo){
                ifDraft=true;
                IncomeInfo  draftIncome = (IncomeInfo) serializable;
                curIncome = transform2New(draftIncome);
            }else{
                // Anything that is not an IncomeInfo is taken to be a list of IncomeNewInfo.
                incomeList=(List<IncomeNewInfo>)serializable;
                for (IncomeNewInfo income : incomeList) {
                    proIdList.add(income.getProject_code());
                }
            }
            initView();
        }
    }

    private void initView() {
        if(ifDraft){
            spinnerIncomeNewProid.setEnabled(false);
            spinnerIncomeNewType.setEnabled(false);
            tvNewHappmon.setEnabled(false);
            refreshData(curIncome);
        }else{
            spinnerIncomeNewProid.setItems(proIdList);
            // The two labels are fixed. saveCurData maps the selected text back to a code through
            // IncomeState.getTypeCode.
            spinnerIncomeNewType.setItems(new String[]{"预估收入", "确认收入"});

            // With an empty list nothing is selected, no listener is attached and the month field
            // gets no picker.
            if(incomeList!=null&&incomeList.size()>0) {
                //默认第一个项目信息
                curIncome = incomeList.get(0);
                refreshData(curIncome);
                //添加更改项目Id的监听
                spinnerIncomeNewProid.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        // The bounds check stops a stray position from indexing past incomeList.
                        if (position > -1 && position < incomeList.size()) {
                            curIncome = incomeList.get(position);
                            refreshData(curIncome);
                        }
                    }
                });

                // The activity itself handles touches on the month field; see onTouch.
                tvNewHappmon.setOnTouchListener(this);
            }
        }
    }

    private void refreshData(IncomeNewInfo curIncome) {
        spinnerIncomeNewProid.setText(curIncome.getProject_code());
        tvNewProname.setText(curIncome.getProject_name());
        tvNewContractcode.setText(curIncome.getContract_code());
        tvNewContractname.setText(curIncome.getContract_name());
        tvNewPlatname.setText(curIncome.getPline_name());
        tvNewHappmon.setText(curIncome.getData_date());
        // Only drafts show the stored type, whose numeric string is parsed and mapped through
        // IncomeState.showType. In list mode the spinner keeps its own selection.
        if(ifDraft){
            spinnerIncomeNewType.setText(IncomeState.showType(Integer.valueOf(curIncome.getAmount_type())));
        }
    }

    /**
     * Copies the two editable fields back onto curIncome before it is passed on. The type is
     * written as the decimal string of the code that IncomeState returns for the spinner text.
     */
    private void saveCurData() {
    	curIncome.setData_date(tvNewHappmon.getText().toString());
        curIncome.setAmount_type(String.valueOf(IncomeState.getTypeCode(spinnerIncomeNewType.getText().toString())));
    }

    /**
     * Builds a new record from a draft. The draft's id becomes project_ID, and codes, names and
     * type copy straight over. Amounts, description and path come from the detail's baseinfo, and
     * each person-level entry becomes one DetailBean with its level id as uuid. A null
     * person-level list gives an empty detail list, which the next button then rejects.
     */
    private IncomeNewInfo transform2New(IncomeInfo draftIncome) {
        IncomeNewInfo newIncome=new IncomeNewInfo();

        newIncome.setProject_ID(draftIncome.getId());
        newIncome.setProject_code(draftIncome.getProject_code());
        newIncome.setProject_name(draftIncome.getProject_name());

        newIncome.setPline_ID(draftIncome.getPline_ID());
        newIncome.setPline_name(draftIncome.getPline_name());

        newIncome.setContract_ID(draftIncome.getContract_ID());
        newIncome.setContract_code(draftIncome.getContract_code());
        newIncome.setContract_name(draftIncome.getContract_name());

        newIncome.setAmount_type(draftIncome.getAmount_type());

        newIncome.setAdjust_amount(draftIncome.getDetail().getBaseinfo().getAdjust_amount());
        newIncome.setTotal_amount(draftIncome.getDetail().getBaseinfo().getTotal_amount());
        newIncome.setDescription(draftIncome.getDetail().getBaseinfo().getDescription());
        newIncome.setData_date(draftIncome.getData_date());
        newIncome.setPath(draftIncome.getDetail().getBaseinfo().getPath());

        List<IncomeNewInfo.DetailBean> details=new ArrayList<IncomeNewInfo.DetailBean>();
        if(draftIncome.getDetail().getPersonLevelInfo()!=null){
            for (IncomeInfo.DetailBean.PersonLevelInfoBean personlevel: draftIncome.getDetail().getPersonLevelInfo()) {
                IncomeNewInfo.DetailBean detail=new IncomeNewInfo.DetailBean();
                detail.setUuid(personlevel.getLevel_ID());
                detail.setPerLevel(personlevel.getPerLevel());
                detail.setPrice(personlevel.getPrice());
                detail.setUnit(personlevel.getUnit());
                detail.setConfirmNum(personlevel.getConfirmNum());
                detail.setCount_total(personlevel.getCount_total());
                details.add(detail);
            }
        }
        newIncome.setDetail(details);
        return  newIncome;
    }

    @OnClick({R.id.topbar_btn_left, R.id.topbar_btn_right})
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_btn_right:
                // A null curIncome counts as zero details. With no detail rows a toast is shown
                // and the screen stays put; otherwise the edits are saved first, so the next
                // screen receives the chosen month and type.
                int size = curIncome == null ? 0 : curIncome.getDetail().size();
                if(size<1){
                    ToastUtils.longToast(R.string.income_add_none_tip);
                }else{
                    saveCurData();
                    IncomeAdd02PersonInfoActivity.startActivity(this,curIncome);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.tv_new_happmon:
                // Only the initial press opens the month/year picker and consumes the event. Other
                // actions fall through to default and return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final MonthYearPickerDialog monthYearPickerDialog = new MonthYearPickerDialog(context, "选择年/月");
                    monthYearPickerDialog.setOnSetListener(new MonthYearPickerDialog.OnSet() {
                        @Override
                        public void onSet(int month, int year) {
                            // CalculateUtil formats the picked year and month into the field that
                            // saveCurData later reads.
                            tvNewHappmon.setText(CalculateUtil.getFormatYearMon(year,month));
                        }
                    });
                    monthYearPickerDialog.show();
                    return true;
                }
            default:
                break;
        }
        return false;
    }
}
