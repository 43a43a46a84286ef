/*
 * Drives the weekly report list for each role it is opened with: staff week rows, project manager
 * and project summary rows, and platform daily logs. open() starts the list for a role, and pick()
 * reloads it for a May 2019 date through the floating button. Edits are made in editor activities
 * built from the intent the list started, and their results are passed back by hand so the list
 * refreshes. Counts are checked against the number of Mondays in a month plus one extra item.
 */
package com.velnotia.dayrecord.weekly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

/**
 * The tall screen lets the RecyclerView lay out more rows as child views, so rows() can read them
 * by position.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class WeeklyReportActivityTest extends WeeklyScreens {

    private WeeklyReportActivity open(String role) throws Exception {
        logIn();
        WeeklyReportActivity.startActivity(main, role);
        WeeklyReportActivity activity = started(main, WeeklyReportActivity.class);
        // The platform summary has no rows for the current period and only shows a toast, so
        // waiting for rows would never end.
        if (!"platformSum".equals(role)) {
            waitFor(() -> list(activity).getAdapter().getItemCount() > 1);
        }
        return activity;
    }

    private static RecyclerView list(WeeklyReportActivity activity) {
        return activity.findViewById(R.id.rv);
    }

    /** Picks a day with the floating button's date picker, then waits for the first row to show text. */
    private static List<View> pick(WeeklyReportActivity activity, int day, int firstRowId, String firstRow) throws Exception {
        activity.findViewById(R.id.fab).performClick();
        pickDate(2019, 5, day);
        // firstRow must be text that only the reloaded list shows, or the wait could match the
        // list from before the pick.
        waitFor(() -> firstRow.equals(text(list(activity), 0, firstRowId)));
        return rows(list(activity));
    }

    /**
     * Counts the Mondays in the month of the given date; May 2019 starts on a Wednesday and has 4
     * (the 6th, 13th, 20th and 27th), April 2019 has 5.
     */
    private static int mondays(LocalDate month) {
        int n = 0;
        for (LocalDate d = month.withDayOfMonth(1); d.getMonth() == month.getMonth(); d = d.plusDays(1)) {
            n += d.getDayOfWeek() == DayOfWeek.MONDAY ? 1 : 0;
        }
        return n;
    }

    @Test
    public void staffSeesTheMonthsWeeksAnEarlierMonthOnLoadMoreAndAPickedMonth() throws Exception {
        WeeklyReportActivity activity = open("staff");
        LocalDate now = LocalDate.now();
        int thisMonth = mondays(now);
        // One row per Monday of the current month, plus one more item.
        assertEquals(thisMonth + 1, list(activity).getAdapter().getItemCount());
        View first = rows(list(activity)).get(0);
        // The last day of the month stepped back to a Monday is the newest week, shown first; its
        // range may end in the next month, as in 2019-05-27 to 2019-06-02.
        LocalDate lastMonday = now.withDayOfMonth(now.lengthOfMonth()).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertEquals(lastMonday + "至" + lastMonday.plusDays(6), text(first, R.id.dx_form_dayrecord_time));
        assertEquals("无日志内容", text(first, R.id.dx_form_dayrecord_content));

        ((XRefreshView) activity.findViewById(R.id.xrefreshview)).notifyLoadMore();
        // Loading more appends the previous month's weeks to this month's.
        int withEarlier = thisMonth + mondays(now.minusMonths(1));
        waitFor(() -> list(activity).getAdapter().getItemCount() == withEarlier + 1);

        List<View> may = pick(activity, 15, R.id.dx_form_dayrecord_time, "2019-05-27至2019-06-02");
        // May 2019 has four Mondays, so 4 weeks plus the extra item.
        assertEquals(5, list(activity).getAdapter().getItemCount());
        assertEquals("21周", text(may.get(1), R.id.dx_form_dayrecord_week));
        assertEquals("初稿：整理上线方案。", text(may.get(1), R.id.dx_form_dayrecord_content));
        // An unsubmitted week shows the submit icon; a submitted one shows the submitted icon and
        // hides the submit icon.
        assertEquals(View.VISIBLE, may.get(1).findViewById(R.id.dx_img_commit).getVisibility());
        assertEquals(View.VISIBLE, may.get(2).findViewById(R.id.dx_img_commited).getVisibility());
        assertEquals(View.GONE, may.get(2).findViewById(R.id.dx_img_commit).getVisibility());
    }

    @Test
    public void staffEditsAWeeksTextAndHoursAndTheListShowsIt() throws Exception {
        WeeklyReportActivity activity = open("staff");
        // Any May day selects the same weeks; the first row opens the editor for a result.
        pick(activity, 3, R.id.dx_form_dayrecord_time, "2019-05-27至2019-06-02").get(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The editor is built from the started intent by hand, so the test holds it directly.
        WeeklyReportEditActivity editor = Robolectric.buildActivity(WeeklyReportEditActivity.class, edit).setup().get();
        assertEquals("8", ((TextView) editor.findViewById(R.id.form_calendar_week_hour_5)).getText().toString());

        editor.findViewById(R.id.form_calendar_week_hour_6).performClick();
        ListView hours = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Picking list item 4 for that day is stored below as one of the seven @-joined daily
        // values.
        hours.performItemClick(null, 4, 4);
        ((EditText) editor.findViewById(R.id.form_dayrecord_edit)).setText("完成周报模块联调。");
        editor.findViewById(R.id.topbar_btn_right).performClick();
        waitFor(editor::isFinishing);

        assertEquals("完成周报模块联调。", staffWeek("10001", "2019-05-27").get("content").getAsString());
        assertEquals("8@8@8@8@8@4@0", staffWeek("10001", "2019-05-27").get("workHours").getAsString());
        // The two activities were built separately, so the editor's result is delivered back by
        // hand; the list then reloads and keeps its five items.
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> "完成周报模块联调。".equals(text(list(activity), 0, R.id.dx_form_dayrecord_content)));
        assertEquals(5, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void staffSubmitsAWeekButNotAnEmptyOne() throws Exception {
        WeeklyReportActivity activity = open("staff");
        List<View> may = pick(activity, 15, R.id.dx_form_dayrecord_time, "2019-05-27至2019-06-02");
        // A week with no content is refused before anything is sent, so no record exists on the
        // server.
        may.get(0).findViewById(R.id.dx_img_commit).performClick();
        assertEquals("请您先填写周报内容,再提交！", ShadowToast.getTextOfLatestToast());
        assertNull(staffWeek("10001", "2019-05-27"));

        // 先上拉加载出四月，提交五月的一周后两个月仍都在列表里
        ((XRefreshView) activity.findViewById(R.id.xrefreshview)).notifyLoadMore();
        // April's five weeks, May's four and the extra item.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 4 + 5 + 1);
        may.get(1).findViewById(R.id.dx_img_commit).performClick();
        // The second May row, which holds a draft, is submitted. Both months stay loaded, so the
        // count is still ten.
        waitFor(() -> rows(list(activity)).size() > 1 && rows(list(activity)).get(1).findViewById(R.id.dx_img_commited).getVisibility() == View.VISIBLE);
        assertEquals("submitted", staffWeek("10001", "2019-05-20").get("state").getAsString());
        assertEquals(4 + 5 + 1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void projectManagerEditsADraftReportButNotWithEveryFieldEmpty() throws Exception {
        WeeklyReportActivity activity = open("projectManager");
        // The project manager list opens with eleven items.
        assertEquals(11, list(activity).getAdapter().getItemCount());
        List<View> rows = pick(activity, 15, R.id.week_time, "2019-05-13至2019-05-19");
        assertEquals("第20周周报", text(rows.get(0), R.id.week_zhou));
        assertEquals("智慧园区管理平台", text(rows.get(0), R.id.week_des));
        // Only editable reports show the edit button; the third row keeps its space but hides it.
        assertEquals(View.INVISIBLE, rows.get(2).findViewById(R.id.week_edit).getVisibility());

        rows.get(0).findViewById(R.id.week_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        WeeklyReportProjectEditActivity editor = Robolectric.buildActivity(WeeklyReportProjectEditActivity.class, edit).setup().get();
        EditText thisWeek = editor.findViewById(R.id.et_prow_content_00);
        assertEquals("停车场子系统开发过半", thisWeek.getText().toString());
        // With the only filled field cleared, saving is refused with the empty-report message.
        thisWeek.setText("");
        editor.findViewById(R.id.topbar_btn_right).performClick();
        assertEquals(editor.getString(R.string.pro_weekly_null), ShadowToast.getTextOfLatestToast());

        thisWeek.setText("停车场子系统开发完成");
        ((EditText) editor.findViewById(R.id.et_prow_content_02)).setText("道闸设备到货晚");
        editor.findViewById(R.id.topbar_btn_right).performClick();
        waitFor(editor::isFinishing);
        // The stored record is keyed by project id and week start, and the risk field holds the
        // new text.
        assertEquals("道闸设备到货晚", stored("weeklyProjectReports", "id", "P001_2019-05-13").get("projectRisk").getAsString());
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> "停车场子系统开发完成".equals(text(list(activity), 0, R.id.week_done)));
        assertEquals("道闸设备到货晚", text(rows(list(activity)).get(0), R.id.week_danger));

        // 加载更多从所选日期再往前五周
        ((XRefreshView) activity.findViewById(R.id.xrefreshview)).notifyLoadMore();
        // Load more adds weeks before the picked date, bringing the list to 21 items.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 21);
        // Scrolling lays out the end of the list, so the last laid-out row can be read.
        list(activity).scrollToPosition(19);
        assertEquals("2019-03-11至2019-03-17", text(list(activity), rows(list(activity)).size() - 1, R.id.week_time));
    }

    @Test
    public void projectSummaryListsEveryProjectsReportsReadOnly() throws Exception {
        WeeklyReportActivity activity = open("projectSum");
        // The summary role is read-only, so the edit button is gone from every row, even before a
        // pick.
        assertEquals(View.GONE, rows(list(activity)).get(0).findViewById(R.id.week_edit).getVisibility());
        List<View> rows = pick(activity, 15, R.id.week_time, "2019-05-13至2019-05-19");
        assertEquals(5, list(activity).getAdapter().getItemCount());
        assertEquals("智慧园区管理平台", text(rows.get(0), R.id.week_des));
        // Two projects report for the same week, then the earlier week follows.
        assertEquals("数据中心运维服务", text(rows.get(1), R.id.week_des));
        assertEquals("2019-05-06至2019-05-12", text(rows.get(2), R.id.week_time));
        for (View row : rows) {
            assertEquals(View.GONE, row.findViewById(R.id.week_edit).getVisibility());
        }
    }

    @Test
    public void platformSummaryShowsTheMonthsLogs() throws Exception {
        WeeklyReportActivity activity = open("platformSum");
        // With no log for the current period, opening shows only the none-found toast.
        waitFor(() -> "没有找到最新的周报~".equals(ShadowToast.getTextOfLatestToast()));
        List<View> rows = pick(activity, 1, R.id.dx_date, "2019-05-24");
        assertEquals(4, list(activity).getAdapter().getItemCount());
        assertEquals("智慧校园项目", text(rows.get(0), R.id.tx1));
        assertEquals("赵六", text(rows.get(1), R.id.dx_name));
        assertEquals("需要法务审核合同", text(rows.get(1), R.id.tx10));
    }
}
