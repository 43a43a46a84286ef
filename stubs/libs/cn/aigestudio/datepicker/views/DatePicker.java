/*
 * Stand-in for DatePicker's month view (cn.aigestudio.datepicker, which no registry serves): a
 * title with the previous and next month buttons, a week row and a grid of the month's days,
 * built in code. A tap on a day reports it as "yyyy-M-d", not zero-padded
 * ("2019-5-7"). Holidays, festivals and deferred days (lunar data) are not shown.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private int year;
    /** 1 到 12 */
    private int month;
    private boolean todayDisplay = true;
    private OnDatePickedListener onDatePickedListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;

        LinearLayout titleBar = row();
        TextView prev = cell(titleBar, "<");
        title = cell(titleBar, "");
        title.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        TextView next = cell(titleBar, ">");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
            }
        });
        LinearLayout weekRow = row();
        for (String w : WEEK) {
            cell(weekRow, w).setTextColor(Color.GRAY);
        }
        LinearLayout dayRow = null;
        for (int i = 0; i < cells.length; i++) {
            if (i % 7 == 0) {
                dayRow = row();
            }
            cells[i] = cell(dayRow, "");
            cells[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object day = v.getTag();
                    if (day != null && onDatePickedListener != null) {
                        onDatePickedListener.onDatePicked(year + "-" + month + "-" + day);
                    }
                }
            });
        }
        showMonth();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    private void showMonth() {
        title.setText(year + "年" + month + "月");
        Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH) + 1;
        int today = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(year, month - 1, 1);
        int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - first + 1;
            boolean inMonth = day >= 1 && day <= days;
            cells[i].setText(inMonth ? String.valueOf(day) : "");
            cells[i].setTag(inMonth ? day : null);
            boolean isToday = inMonth && todayDisplay && year == todayYear && month == todayMonth && day == today;
            cells[i].setTextColor(isToday ? Color.WHITE : Color.BLACK);
            cells[i].setBackgroundColor(isToday ? 0xFF3F51B5 : Color.TRANSPARENT);
        }
    }

    /** month 为 1 到 12 */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        showMonth();
    }

    /**
     * The mode is ignored here and a tap always reports one day, while the library's picker keeps
     * the mode, which decides whether one day or several days are picked.
     */
    public void setMode(DPMode mode) {
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        showMonth();
    }

    public void setHolidayDisplay(boolean display) {
    }

    public void setFestivalDisplay(boolean display) {
    }

    public void setDeferredDisplay(boolean display) {
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }
}
