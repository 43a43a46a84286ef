/*
 * Lets the user edit the confirmed quantity for each personnel level and reports the running money
 * total while typing. setData inflates one row per IncomeNewInfo.DetailBean and records each row's
 * price and EditText at the same index in two parallel lists. calcLineAmount walks those lists,
 * and saveData writes the entered quantities back into the same DetailBean list. setData must run
 * before saveData, because mData stays null until then.
 */
package com.velnotia.dayrecord.income.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.income.bean.IncomeNewInfo;

import java.util.ArrayList;
import java.util.List;

public class ViewLayoutIncomeNewlPersonLevel extends LinearLayout {
    /**
     * priceList, editList and mData share indexes: entry i of each belongs to the i-th row added
     * by setData.
     */
    List<String> priceList = new ArrayList<>();
    List<EditText> editList = new ArrayList<>();
    List<IncomeNewInfo.DetailBean> mData = null;
    EditChangedListener listener;

    public ViewLayoutIncomeNewlPersonLevel(Context context) {
        super(context);
    }

    public ViewLayoutIncomeNewlPersonLevel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 为每个人员级别添加一行可编辑数量的条目
    public void setData(List<IncomeNewInfo.DetailBean> dataInfo, EditChangedListener listener) {
        mData = dataInfo;
        this.listener = listener;
        for (IncomeNewInfo.DetailBean personLevel : dataInfo) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_new_person_level_item, null);
            final TextView person_level = v.findViewById(R.id.tv_person_level);
            final TextView person_price = v.findViewById(R.id.tv_person_price);
            final TextView person_unit = v.findViewById(R.id.tv_person_unit);
            final EditText person_num = v.findViewById(R.id.et_person_num);
            person_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 单独输入的小数点直接清空
                    if (s.toString().equals(".")) {
                        s.clear();
                    } else {
                        // Each edit recomputes the total over all rows, not just this one, and
                        // hands it to the listener.
                        listener.onChanged(calcLineAmount());
                    }
                }
            });
            person_level.setText(personLevel.getPerLevel());
            person_price.setText(personLevel.getPrice());
            person_unit.setText(personLevel.getUnit());
            String num = personLevel.getConfirmNum();
            // A stored "0" leaves the field blank for typing, and saveData turns a blank field
            // back into "0". getConfirmNum must not return null here.
            if (!num.equals("0")) {
                person_num.setText(num);
                person_num.setSelection(num.length());//将光标移至文字末尾
            }
            priceList.add(personLevel.getPrice());
            editList.add(person_num);
            this.addView(v);
        }
    }

    /**
     * Example: with prices "12.5" and "3" and quantities "2" and blank, the result is 12.5 * 2 =
     * 25.0, because blank fields are skipped. Prices must parse as floats, and float arithmetic
     * carries its usual rounding.
     */
    public float calcLineAmount() {
        float amount = 0;
        for (int i = 0; i < priceList.size(); i++) {
            EditText mEtNum = editList.get(i);
            if (!TextUtils.isEmpty(mEtNum.getText().toString())) {
                float price = Float.parseFloat(priceList.get(i));
                float num = Float.parseFloat(mEtNum.getText().toString());
                amount += price * num;
            }
        }
        return amount;
    }


    // 将输入的数量写回数据集合并计算每行总额
    public List<IncomeNewInfo.DetailBean> saveData() {
        for (int i = 0; i < editList.size(); i++) {
            EditText et = editList.get(i);
            String num = et.getText().toString();
            // A blank field is stored as "0", so the parse below never sees an empty string.
            if (TextUtils.isEmpty(num)) {
                mData.get(i).setConfirmNum("0");
            } else {    //有值
                mData.get(i).setConfirmNum(et.getText().toString());
            }
            float count_total = Float.parseFloat(mData.get(i).getConfirmNum()) * Float.parseFloat(mData.get(i).getPrice());
            // Rounds to four decimal places: 3.14159 * 10000 = 31415.9 rounds to 31416, and
            // dividing by 10000f gives 3.1416.
            float count_total_parse = Math.round(count_total * 10000) / 10000f;
            mData.get(i).setCount_total(String.valueOf(count_total_parse));
        }
        return mData;
    }

    /**
     * Called after each quantity edit with the summed amount of all rows.
     */
    public interface EditChangedListener {
        void onChanged(float amount);
    }
}
