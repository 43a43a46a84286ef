/*
 * Builds an AlertDialog holding a year wheel and a month wheel, both preset to the current year
 * and month. Pressing OK reads both wheels and passes them to the listener set through
 * setOnSetListener, month first, while Cancel only closes the dialog.
 */
package com.velnotia.dayrecord.income.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.velnotia.dayrecord.R;

import java.util.Calendar;

/**
 * 选择年/月的对话框：年、月两个滚轮，确定时回调 onSet(月, 年)，月为 1-12
 */
public class MonthYearPickerDialog extends AlertDialog {

    private NumberPicker npYear;
    private NumberPicker npMonth;
    private OnSet onSetListener;

    public MonthYearPickerDialog(Context context, String title) {
        super(context);
        setTitle(title);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_month_year_picker, null);
        npYear = (NumberPicker) view.findViewById(R.id.np_year);
        npMonth = (NumberPicker) view.findViewById(R.id.np_month);
        //默认当前年月，年份可选前后十年
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The year range is centred on the current year Y and runs from Y-10 to Y+10, so 21 years
        // can be chosen.
        npYear.setMinValue(year - 10);
        npYear.setMaxValue(year + 10);
        npYear.setValue(year);
        // Wrapping is off, so scrolling past Y+10 stops there instead of jumping back to Y-10.
        npYear.setWrapSelectorWheel(false);
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        // Calendar.MONTH counts from 0, so adding 1 fits the 1 to 12 range of the wheel; January
        // gives 0+1=1.
        npMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.sys_dialog_btn_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, OK only closes the dialog.
                if (onSetListener != null) {
                    onSetListener.onSet(npMonth.getValue(), npYear.getValue());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.sys_dialog_btn_canvel), (OnClickListener) null);
    }

    public void setOnSetListener(OnSet onSetListener) {
        this.onSetListener = onSetListener;
    }

    public interface OnSet {
        void onSet(int month, int year);
    }
}
