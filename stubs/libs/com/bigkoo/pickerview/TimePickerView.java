/*
 * Stand-in for Android-PickerView's TimePickerView and its Builder (com.bigkoo.pickerview, the
 * 3.x API, which no registry serves): a dialog with a title bar (cancel, title, submit) and one
 * NumberPicker for each field the type turns on (year, month, day, hour, minute, second), held
 * within the range. Submit hands the chosen Date to the listener; fields not shown keep the
 * start date's values. The wheel look, cyclic wheels and centre labels are not rebuilt.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final Calendar current = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Dialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        if (builder.date != null) {
            current.setTime(builder.date.getTime());
        }
        current.set(Calendar.MILLISECOND, 0);
        clamp();
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = builder.context;
        // Always an android.app.Dialog. The library instead adds its picker view onto the
        // activity's decor view unless isDialog is set, and uses a dialog only in that case.
        final Dialog d = new Dialog(context);
        d.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(bar, builder.cancelText, builder.cancelColor, 0);
        TextView title = text(bar, builder.titleText, builder.titleColor, 1);
        title.setTextSize(builder.titleSize);
        TextView submit = text(bar, builder.submitText, builder.submitColor, 0);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (builder.type == null || i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            final NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i] = picker;
            final int field = FIELDS[i];
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    setField(field, newVal);
                }
            });
            wheels.addView(picker);
            TextView label = text(wheels, builder.labels[i], Color.BLACK, 0);
            label.setTextSize(builder.contentSize);
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updatePickers();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (builder.listener != null) {
                    // Passes null as the view, unlike the library, which hands back the view given
                    // to its show(View). This stub has no such overload, so listeners never
                    // receive a view.
                    builder.listener.onTimeSelect(current.getTime(), null);
                }
            }
        });
        d.setContentView(root);
        if (!builder.isDialog && d.getWindow() != null) {
            d.getWindow().setGravity(Gravity.BOTTOM);
        }
        return d;
    }

    private TextView text(LinearLayout parent, String s, int color, float weight) {
        TextView tv = new TextView(parent.getContext());
        tv.setText(s);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        parent.addView(tv, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    /** 设置一个字段（月份按 1 到 12），日期超出当月天数时取当月最后一天，再限制在范围内 */
    private void setField(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, field == Calendar.MONTH ? value - 1 : value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, value);
        }
        clamp();
        updatePickers();
    }

    private void clamp() {
        if (builder.startDate != null && current.before(builder.startDate)) {
            current.setTime(builder.startDate.getTime());
        }
        if (builder.endDate != null && current.after(builder.endDate)) {
            current.setTime(builder.endDate.getTime());
        }
    }

    /** 各选择器的取值范围随范围两端的年、月而定 */
    private void updatePickers() {
        int y = current.get(Calendar.YEAR);
        int m = current.get(Calendar.MONTH) + 1;
        Calendar s = builder.startDate;
        Calendar e = builder.endDate;
        boolean startYear = s != null && y == s.get(Calendar.YEAR);
        boolean endYear = e != null && y == e.get(Calendar.YEAR);
        boolean startMonth = startYear && m == s.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && m == e.get(Calendar.MONTH) + 1;
        setRange(0, s != null ? s.get(Calendar.YEAR) : 1900, e != null ? e.get(Calendar.YEAR) : 2100, y);
        setRange(1, startYear ? s.get(Calendar.MONTH) + 1 : 1, endYear ? e.get(Calendar.MONTH) + 1 : 12, m);
        setRange(2, startMonth ? s.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? e.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH),
                current.get(Calendar.DAY_OF_MONTH));
        setRange(3, 0, 23, current.get(Calendar.HOUR_OF_DAY));
        setRange(4, 0, 59, current.get(Calendar.MINUTE));
        setRange(5, 0, 59, current.get(Calendar.SECOND));
    }

    private void setRange(int i, int min, int max, int value) {
        NumberPicker p = pickers[i];
        if (p == null) {
            return;
        }
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setWrapSelectorWheel(builder.cyclic);
        p.setValue(value);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String cancelText = "取消";
        private String submitText = "确定";
        private String titleText = "";
        private int contentSize = 18;
        private int titleSize = 18;
        private boolean outSideCancelable = true;
        private boolean cyclic;
        private int titleColor = Color.BLACK;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleBgColor = 0xFFF5F5F5;
        private int bgColor = Color.WHITE;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean isDialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** 依次为年、月、日、时、分、秒是否显示 */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        /** 初始选中的时间 */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** 可选范围的起止时间 */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** 标签是否只显示在中间一行（此处标签总在选择器旁） */
        public Builder isCenterLabel(boolean center) {
            return this;
        }

        /** true 居中显示为对话框，false 显示在底部 */
        public Builder isDialog(boolean dialog) {
            isDialog = dialog;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
