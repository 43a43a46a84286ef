/*
 * Appends one read-only row per personnel-level pricing entry, showing the level name, price, unit
 * and confirmed quantity exactly as the strings hold them, with no parsing or formatting.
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

public class ViewLayoutIncomeDetailPersonLevel extends LinearLayout {
    public ViewLayoutIncomeDetailPersonLevel(Context context) {
        super(context);
    }

    public ViewLayoutIncomeDetailPersonLevel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 为每个人员级别添加一行
    public void setData(List<IncomeInfo.DetailBean.PersonLevelInfoBean> dataInfo) {
        // A null list adds nothing, which matches DetailBean.getPersonLevelInfo since it can
        // return null; an empty list also adds no rows. Existing children stay, so each call
        // appends to them.
        if (dataInfo != null) {
            for (IncomeInfo.DetailBean.PersonLevelInfoBean personLevel : dataInfo) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.view_person_level_item, null);
                final TextView person_level = v.findViewById(R.id.tv_person_level);
                final TextView person_price = v.findViewById(R.id.tv_person_price);
                final TextView person_unit = v.findViewById(R.id.tv_person_unit);
                final TextView person_num = v.findViewById(R.id.tv_person_num);
                person_level.setText(personLevel.getPerLevel());
                person_price.setText(personLevel.getPrice());
                person_unit.setText(personLevel.getUnit());
                person_num.setText(personLevel.getConfirmNum());
                this.addView(v);
            }
        }

    }

}
