/*
 * Turns an income approval state into a coloured badge with a short label. setIfApprove has to be
 * called before setData to take effect, because setData reads the flag only when it runs.
 */
package com.velnotia.dayrecord.income.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.income.bean.IncomeState;

public class TextViewIncomeState extends AppCompatTextView {

    private boolean ifApprove = false;

    public TextViewIncomeState(Context context) {
        super(context);
    }

    public TextViewIncomeState(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIfApprove(boolean ifApprove) {
        this.ifApprove = ifApprove;
    }

    public void setData(int state) {
        // In approval mode the state argument is ignored and the badge always shows red with the
        // pending-approval text.
        if (ifApprove) {
            setBackgroundResource(R.drawable.btn_bg_red);
            setText("待审批");
        } else {
            // The five in-approval codes share one red "under review" badge. A code that matches
            // no constant leaves the previous text and background untouched.
            switch (state) {
                case IncomeState.State.DRAFT:
                    setBackgroundResource(R.drawable.btn_bg_purple);
                    setText("草 稿");
                    return;
                case IncomeState.State.FINISH:
                    setBackgroundResource(R.drawable.btn_bg_green);
                    setText("已通过");
                    return;
                case IncomeState.State.UNDEPARTMANAGER:
                case IncomeState.State.UNFINANCE:
                case IncomeState.State.UNMANAGER:
                case IncomeState.State.UNOPERATIVE:
                case IncomeState.State.UNSALES:
                    setBackgroundResource(R.drawable.btn_bg_red);
                    setText("审核中");
                    return;
            }
        }

    }
}
