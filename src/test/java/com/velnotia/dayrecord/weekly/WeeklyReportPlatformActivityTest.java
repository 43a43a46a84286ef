/*
 * Fills today's platform log, saves it and checks the stored fields, then picks a past day with a
 * stored log and a future day with none, all read-only. It ends by opening the platform summary
 * list, where today's saved log shows first.
 */
package com.velnotia.dayrecord.weekly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@Config(qualifiers = "w360dp-h1600dp")
public class WeeklyReportPlatformActivityTest extends WeeklyScreens {

    @Test
    public void fillsTodaysLogSavesItThenReadsOtherDays() throws Exception {
        logIn();
        WeeklyReportPlatformActivity.startActivity(main);
        WeeklyReportPlatformActivity activity = started(main, WeeklyReportPlatformActivity.class);
        ListView form = activity.findViewById(R.id.form_pflog_list);
        View save = activity.findViewById(R.id.form_pflog_btn);
        TextView date = activity.findViewById(R.id.form_pflog_date);
        // The save button appears only once today's editable form has loaded.
        waitFor(() -> save.getVisibility() == View.VISIBLE);
        String today = LocalDate.now().toString();
        assertEquals(today, date.getText().toString());
        List<View> rows = rows(form);
        assertEquals("本周关键投标项目", text(rows.get(0), R.id.form_pflog_tip));
        assertEquals("某些方面的合理建议", text(rows.get(10), R.id.form_pflog_tip));
        // Each of the eleven rows gets its own text; row 3 gets a number, and it is stored as
        // confirmRevenue.
        for (int i = 0; i < 11; i++) {
            ((EditText) rows.get(i).findViewById(R.id.form_pflog_edit)).setText(i == 3 ? "1300" : "第" + i + "项");
        }
        save.performClick();
        waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject log = stored("weeklyPlatformLogs", "planDate", today);
        assertEquals("1300", log.get("confirmRevenue").getAsString());
        assertEquals("第10项", log.get("suggestion").getAsString());
        // After the save, the button hides and the rows can no longer be edited.
        idle();
        assertEquals(View.GONE, save.getVisibility());
        assertFalse(rows(form).get(0).findViewById(R.id.form_pflog_edit).isEnabled());

        activity.findViewById(R.id.topbar_btn_right).performClick();
        pickDate(2019, 5, 10);
        waitFor(() -> "2019-05-10".equals(date.getText().toString()));
        // A past day with a stored log shows it in read-only rows.
        assertEquals("市政园区二期投标", text(rows(form).get(0), R.id.form_pflog_edit));
        assertFalse(rows(form).get(0).findViewById(R.id.form_pflog_edit).isEnabled());

        LocalDate later = LocalDate.now().plusMonths(1);
        activity.findViewById(R.id.topbar_btn_right).performClick();
        pickDate(later.getYear(), later.getMonthValue(), 1);
        // A day in the next month has no log, so the none message shows and the fields stay empty.
        waitFor(() -> activity.getString(R.string.platform_none).equals(text(activity.getWindow().getDecorView(), R.id.dx_txt_des)));
        assertEquals("", text(rows(form).get(0), R.id.form_pflog_edit));

        WeeklyReportActivity.startActivity(main, "platformSum");
        WeeklyReportActivity summary = started(main, WeeklyReportActivity.class);
        ViewGroup logs = summary.findViewById(R.id.rv);
        waitFor(() -> today.equals(text(logs, 0, R.id.dx_date)));
        // The summary shows today's log first, with its first field in the tx1 column.
        assertEquals("第0项", text(rows(logs).get(0), R.id.tx1));
    }
}
