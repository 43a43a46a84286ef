/*
 * Builds the approval history as child rows, inflating one item per SpFloatInfoBean and filling it
 * with the approver, time, opinion and description strings unchanged.
 */
package com.velnotia.dayrecord.income.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.income.bean.IncomeInfo;

import java.util.List;

public class ViewLayoutIncomeDetailApproveProcess extends LinearLayout {
    public ViewLayoutIncomeDetailApproveProcess(Context context) {
        super(context);
    }

    public ViewLayoutIncomeDetailApproveProcess(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 为每条审批记录添加一行
    public void setData(List<IncomeInfo.DetailBean.SpFloatInfoBean> dataInfo) {
        // dataInfo must not be null; DetailBean.getSpFloatInfo never returns null, so its result
        // can be passed in directly. Rows are appended after any existing children, so a second
        // call adds the same rows again.
        for (IncomeInfo.DetailBean.SpFloatInfoBean spInfo : dataInfo) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_approve_process_item, null);
            final TextView operate_name = v.findViewById(R.id.tv_operate_name);
            final TextView operate_time = v.findViewById(R.id.tv_operate_time);
            final TextView operate_opnion = v.findViewById(R.id.tv_operate_opnion);
            final TextView operate_desc = v.findViewById(R.id.tv_operate_desc);
            operate_name.setText(spInfo.getSpName());
            operate_time.setText(spInfo.getSpTime());
            operate_opnion.setText(spInfo.getSpOption());
            operate_desc.setText(spInfo.getSpDscription());
            this.addView(v);
        }


    }

}
