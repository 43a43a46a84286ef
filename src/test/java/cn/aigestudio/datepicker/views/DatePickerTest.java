package cn.aigestudio.datepicker.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.aigestudio.datepicker.cons.DPMode;

/** Callers parse the picked day as unpadded "yyyy-M-d", with 1-based months. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerTest {
    private String picked;

    @Test
    public void reportsTheTappedDayUnpaddedAcrossTheYearBoundary() {
        DatePicker picker = new DatePicker(RuntimeEnvironment.getApplication());
        picker.setDate(2019, 5);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(date -> picked = date);
        click(picker, "7");
        assertEquals("2019-5-7", picked);

        picker.setDate(2019, 1);
        click(picker, "<");
        click(picker, "31");
        assertEquals("2018-12-31", picked);
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
