/*
 * Covers edge rules of the scoring and audit screens: choosing a month from a late day, read-only
 * scored records, re-scoring a returned one, a refused audit list, and a user with no performance
 * yet. Each test logs in through the base class and reads stored records with record when needed.
 */
package com.velnotia.dayrecord.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class PerformanceRulesTest extends PerformanceTestBase {

    @Test
    public void aMonthPickedOnTheLastDaysOfAMonthStaysThatMonth() throws Exception {
        logIn("zhangsan", "123456");
        PerformanceScoreOrAuditActivity activity = openScoreOrAudit("score");
        // Sets the private calendar to 31 January 2019. If the picker kept the day, choosing month
        // 2 would leniently roll 31 February over to 3 March, and the result would read "2019-03".
        java.lang.reflect.Field f = PerformanceScoreOrAuditActivity.class.getDeclaredField("mCalendar");
        f.setAccessible(true);
        ((Calendar) f.get(activity)).set(2019, Calendar.JANUARY, 31);
        pickMonth(activity, 2019, 2);
        assertEquals("2019-02", activity.getSelectedDate());
    }

    @Test
    public void aScoredMonthIsReadOnlyAndAReturnedOneShowsWhyAndIsScoredAgain() throws Exception {
        logIn("zhangsan", "123456");
        PerformanceScoreOrAuditActivity activity = openScoreOrAudit("score");
        pickMonth(activity, 2019, 5);
        // Tab 1 holds the three already scored records for May 2019.
        rows(activity, 1, 3).getChildAt(0).performClick();
        PerformanceScoreOrAuditDetailActivity scored = next(activity, PerformanceScoreOrAuditDetailActivity.class);
        waitTicking(() -> scored.findViewById(R.id.tv_remark) != null);
        assertFalse(scored.findViewById(R.id.tv_remark).isEnabled());
        // A scored record opens read-only, with the remark disabled and no ok button.
        assertNull(scored.findViewById(R.id.btn_ok));

        // Tab 2 holds the one record returned by the auditor.
        RecyclerView returned = rows(activity, 2, 1);
        returned.getChildAt(0).performClick();
        PerformanceScoreOrAuditDetailActivity again = next(activity, PerformanceScoreOrAuditDetailActivity.class);
        waitTicking(() -> again.findViewById(R.id.btn_ok) != null);
        // The returned record shows the auditor's reason in et_result.
        assertEquals("贡献度偏高，请核实后重新评分", ((TextView) again.findViewById(R.id.et_result)).getText().toString());
        again.findViewById(R.id.btn_ok).performClick();
        waitFor(again::isFinishing);
        JsonObject saved = record("XM2019001", "zhouba", "2019-05");
        // Re-scoring sets status back to "1" and removes the earlier examineResult.
        assertEquals("1", saved.get("status").getAsString());
        assertFalse(saved.has("examineResult"));
    }

    @Test
    public void aRefusedListIsToastedAndShowsNoData() throws Exception {
        logIn("zhangsan", "123456");
        // zhangsan is not the project's auditor, so the audit list request is refused.
        PerformanceScoreOrAuditActivity activity = openScoreOrAudit("audit");
        // Count 0 waits for the visible no-data view; the root view is then searched for its text.
        View page = rows(activity, 0, 0).getRootView();
        assertEquals("您不是该项目的审核人", ShadowToast.getTextOfLatestToast());
        assertTrue(withText(page, "暂无数据").isShown());
    }

    @Test
    public void noPerformanceYetShowsTheNoDataText() throws Exception {
        logIn("zhaoliu", "888888");
        MyPerformanceActivity.startActivity(login);
        MyPerformanceActivity activity = next(login, MyPerformanceActivity.class);
        waitFor(() -> activity.findViewById(R.id.tv_performance_no_data) != null);
        // With no data the list view is never created, only the no-data text.
        assertNull(activity.findViewById(R.id.recycleView));
    }
}
