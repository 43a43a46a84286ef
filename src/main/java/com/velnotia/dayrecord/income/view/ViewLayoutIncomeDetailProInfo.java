/*
 * Fills project-information text views that already exist inside this layout from a BaseinfoBean.
 * Each line is a string resource label followed by the field value, passed through
 * UIUtil.getFontStyle before being set. The views are found with findViewById on this layout, so
 * setData works only once children with those ids are present; otherwise a lookup returns null and
 * setText throws.
 */
package com.velnotia.dayrecord.income.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.income.bean.IncomeInfo;
import com.velnotia.dayrecord.income.bean.IncomeState;

public class ViewLayoutIncomeDetailProInfo extends LinearLayout {
    /**
     * The same context given to super, kept for the resource lookups and the UIUtil.getFontStyle
     * calls in setData.
     */
    private final Context context;

    public ViewLayoutIncomeDetailProInfo(Context context) {
        super(context);
        this.context = context;
    }

    public ViewLayoutIncomeDetailProInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(IncomeInfo.DetailBean.BaseinfoBean baseinfoBean) {
        // Views are looked up again on each call rather than cached, so calling setData again
        // overwrites the previous texts.
        final TextView tv_project_code = findViewById(R.id.tv_proinfo_proid);
        final TextView tv_project_name = findViewById(R.id.tv_proinfo_proname);
        final TextView tv_contract_code = findViewById(R.id.tv_proinfo_contractcode);
        final TextView tv_contract_name = findViewById(R.id.tv_proinfo_contractname);
        final TextView tv_data_date = findViewById(R.id.tv_proinfo_happmon);
        final TextView tv_pline_name = findViewById(R.id.tv_proinfo_platname);
        final TextView tv_amount_type = findViewById(R.id.tv_proinfo_incometype);

        tv_project_code.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.pro_id) + baseinfoBean.getProject_code()));
        tv_project_name.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.pro_name) + baseinfoBean.getProject_name()));
        tv_contract_code.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.contract_id) + baseinfoBean.getContract_code()));
        tv_contract_name.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.plat_name) + baseinfoBean.getPline_name()));
        tv_data_date.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.happ_mon) + baseinfoBean.getData_date()));
        tv_pline_name.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.account_mon) + baseinfoBean.getBilling_date()));
        // amount_type is parsed as an integer and mapped by IncomeState.showType: "100" gives the
        // confirmed-income label and "200" the estimated-income label, while a null or non-numeric
        // string throws NumberFormatException.
        tv_amount_type.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.income_type)
                + IncomeState.showType(Integer.valueOf(baseinfoBean.getAmount_type()))));

    }

}
