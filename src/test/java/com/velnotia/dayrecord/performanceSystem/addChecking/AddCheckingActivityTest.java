/*
 * Tests the make-up punch screen, opened from the tile at index 1 of the main function grid after
 * logging in as zhangsan with storage write permission granted. One test fills a date-time dialog
 * for the default 普通 project and must type a reason before the submit goes through. The other
 * switches the project in a popup to a 报工 one, then picks a day, hours, overtime and work info.
 * Both read back what the server stored through cards.
 */
package com.velnotia.dayrecord.performanceSystem.addChecking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.PickerView;
import com.velnotia.dayrecord.home.HomeTest;
import com.velnotia.dayrecord.performanceSystem.AttendanceTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Home 302: make-up punch on a 普通 project (a time) and on a 报工 one (a day and hours). */
public class AddCheckingActivityTest extends AttendanceTest {

    private AddCheckingActivity open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn("zhangsan");
        HomeTest.tap(main.findViewById(R.id.form_main_function_grid2), 1); // 补录考核
        AddCheckingActivity add = next(main);
        // push_card is enabled once the screen has loaded, so the tests start only after that.
        waitFor(() -> add.findViewById(R.id.push_card).isEnabled());
        return add;
    }

    /**
     * Moves a wheel and fires its change listener only when one is set, so wheels without a
     * listener are simply moved.
     */
    private static void set(AlertDialog dialog, int id, int value) {
        NumberPicker picker = dialog.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        if (shadowOf(picker).getOnValueChangeListener() != null) {
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        }
    }

    @Test
    public void makeUpANormalPunch() throws Exception {
        AddCheckingActivity add = open();
        assertEquals("P2016001", text(add, R.id.pm_id));
        LocalDate day = LocalDate.now().minusDays(2);
        add.findViewById(R.id.relayive_normal_data).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        set(dialog, R.id.year, day.getYear());
        set(dialog, R.id.month, day.getMonthValue());
        set(dialog, R.id.day, day.getDayOfMonth());
        // The hour wheel runs up to 23, so 0 through 23 is a 24-hour clock.
        assertEquals(23, ((NumberPicker) dialog.findViewById(R.id.hours)).getMaxValue());
        set(dialog, R.id.hours, 0);
        set(dialog, R.id.minute, 0);
        set(dialog, R.id.second, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chosen date-time shows as the ISO day followed by 00:00:00, the same text later
        // stored as punchCardTime.
        waitFor(() -> (day + " 00:00:00").equals(text(add, R.id.normal_data)));
        // the day's punches are shown under their title
        waitFor(() -> rows(add, R.id.add_card_recycler) == 2);
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_card_list_title).getVisibility());

        add.findViewById(R.id.push_card).performClick();
        confirm();
        // The first submit is refused with this toast because no reason has been typed yet.
        waitFor(() -> "请填写补打卡说明".equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.normal_info).performClick();
        type("上午在客户现场开会");
        add.findViewById(R.id.push_card).performClick();
        confirm();
        waitFor(add::isFinishing);
        assertEquals("补打卡成功！", ShadowToast.getTextOfLatestToast());
        // The day already has punches, and the new make-up record is expected second in the
        // server's list for that day.
        JsonObject makeUp = cards("zhangsan", "P2016001", day).get(1);
        assertEquals("2", makeUp.get("puncCardFlag").getAsString());
        assertEquals(day + " 00:00:00", makeUp.get("punchCardTime").getAsString());
        assertEquals("1", makeUp.get("checkFlag").getAsString());
    }

    @Test
    public void makeUpAReportDayOnAnotherProject() throws Exception {
        AddCheckingActivity add = open();
        add.findViewById(R.id.linear_sp).performClick();
        waitFor(() -> true);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "广州银行核心系统改造");
        // Choosing a 报工 project shows the linear_bg section with its day, hours, overtime and work
        // info fields.
        assertEquals(View.VISIBLE, add.findViewById(R.id.linear_bg).getVisibility());
        LocalDate day = LocalDate.now().minusDays(1);
        add.findViewById(R.id.choose_time).performClick();
        pickDay(day);
        assertEquals(day.toString(), text(add, R.id.tv_add_time));
        add.findViewById(R.id.relative_bg_time).performClick();
        ((PickerView) dialogWith(R.id.picker).findViewById(R.id.picker)).setSelected(5);
        confirm();
        add.findViewById(R.id.relative_over_time).performClick();
        type("2");
        add.findViewById(R.id.baogong_info).performClick();
        type("银行现场夜间割接");
        add.findViewById(R.id.push_card).performClick();
        confirm();
        waitFor(add::isFinishing);
        List<JsonObject> made = cards("zhangsan", "P2016002", day);
        // The new report is the first record for that day on P2016002, holding the chosen hours,
        // the typed overtime and the work info.
        assertEquals("6", made.get(0).get("baoGongTime").getAsString());
        assertEquals("2", made.get(0).get("overtime").getAsString());
        assertTrue(made.get(0).get("workInfo").getAsString().contains("割接"));
    }
}
