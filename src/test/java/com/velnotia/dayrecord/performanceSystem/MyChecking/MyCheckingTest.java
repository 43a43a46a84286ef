/*
 * Tests an employee's own attendance screens, all reached by logging in as zhangsan and starting
 * MyCheckingListActivity from main. The pending tab opens a read-only record, and the report tab
 * lists a picked month day by day. The returned tab lets a record be edited and resubmitted, and a
 * top-bar button opens per-project statistics. Tabs are switched through the ViewPager and located
 * by fragment class through page. Each record screen comes from next(list), and its result is
 * handed back with deliver so the returned tab reloads. Expected texts that depend on the current
 * day, such as weekend labels and month length, are computed from LocalDate.now().
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.AttendanceTest;
import com.velnotia.dayrecord.performanceSystem.fragments.AuditFragment;
import com.velnotia.dayrecord.performanceSystem.fragments.BackFragment;
import com.velnotia.dayrecord.performanceSystem.fragments.ReportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Home 303: my pending records, the monthly report, returned records and the statistics. */
public class MyCheckingTest extends AttendanceTest {
    /**
     * Set by open, or directly inside returnedReportsWithoutHoursOpen, which starts the list once
     * per pass of its loop.
     */
    private MyCheckingListActivity list;

    private void open() throws Exception {
        logIn("zhangsan");
        MyCheckingListActivity.startActivity(main);
        list = next(main);
    }

    /**
     * Returns null while no fragment of that class is attached; find on a null root returns null,
     * so waits on it keep polling.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Saturday and Sunday count as weekend; the expected labels 加班, 休息 and the 0/3 count below
     * depend on it.
     */
    private static boolean weekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    @Test
    public void pendingRecordOpensReadOnly() throws Exception {
        open();
        waitFor(() -> find(page(AuditFragment.class), "研发中心效能平台") != null);
        click(page(AuditFragment.class), "研发中心效能平台");
        MyCheckingNormalActivity record = next(list);
        // Both the work info and two rows in audit_times_recycler must be present, which marks the
        // detail as fully loaded.
        waitFor(() -> "效能平台需求梳理".equals(text(record, R.id.tv_work_info)) && rows(record, R.id.audit_times_recycler) == 2);
        assertEquals("张三的签到", text(record, R.id.topbar_title));
        // Own pending records hide the action row linear_2 and the return reason back_info.
        assertEquals(View.GONE, record.findViewById(R.id.linear_2).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.back_info).getVisibility());
    }

    @Test
    public void monthlyReportOfAPickedMonth() throws Exception {
        open();
        ((ViewPager) list.findViewById(R.id.vp)).setCurrentItem(1);
        View report = page(ReportFragment.class);
        report.findViewById(R.id.tv_ch_date).performClick();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Arrays.asList gives a fixed-size list of two nulls, so collect can only set the two
        // slots and never add to them.
        List<NumberPicker> wheels = Arrays.asList(null, null);
        collect(picker.getWindow().getDecorView(), wheels);
        turn(wheels.get(0), yesterday.getYear());
        turn(wheels.get(1), yesterday.getMonthValue());
        click(picker.getWindow().getDecorView(), "确定");
        // The expected label is the first seven characters of the ISO date, turning yyyy-MM-dd
        // into yyyy-MM.
        String month = yesterday.toString().substring(0, 7);
        assertEquals(month, ((TextView) report.findViewById(R.id.tv_ch_date)).getText().toString());

        // If yesterday is in this month, the report lists days 1 through yesterday, so on day 10
        // it expects 9 rows. If today is the first, yesterday falls in the previous month, and
        // that whole month is listed.
        int days = yesterday.getMonth() == LocalDate.now().getMonth() ? yesterday.getDayOfMonth() : yesterday.lengthOfMonth();
        RecyclerView rows = report.findViewById(R.id.recycler_report);
        waitFor(() -> rows.getAdapter().getItemCount() == days);
        assertTrue(((TextView) report.findViewById(R.id.tv_no)).getText().toString().endsWith("/" + days));
        // Day d sits at adapter position d - 1. It is scrolled into view first because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        rows.scrollToPosition(yesterday.getDayOfMonth() - 1);
        waitFor(() -> rows.findViewHolderForAdapterPosition(yesterday.getDayOfMonth() - 1) != null);
        View row = rows.findViewHolderForAdapterPosition(yesterday.getDayOfMonth() - 1).itemView;
        assertEquals(yesterday.toString(), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        // A weekend day in the report reads 加班, any other day reads 正常.
        assertEquals(weekend(yesterday) ? "加班" : "正常", ((TextView) row.findViewById(R.id.tv_absenteeism)).getText().toString());
    }

    private static void collect(View v, List<NumberPicker> into) {
        if (v instanceof NumberPicker) {
            // The first NumberPicker met goes to slot 0, and every later one overwrites slot 1.
            // The year wheel must therefore come before the month wheel in the view tree, and with
            // more than two wheels only the last ends up in slot 1.
            into.set(into.get(0) == null ? 0 : 1, (NumberPicker) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue does not notify the listener, so the listener kept by the shadow
        // is called by hand with the old and new values. Unlike set in AddCheckingActivityTest,
        // this fails if the wheel has no listener.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** Opens the returned record with this reason, changes it with the edit and resubmits it. */
    private void resubmit(String reason, String project, Consumer<Activity> edit) throws Exception {
        click(page(BackFragment.class), reason);
        Activity record = next(list);
        // Waits for both the project name and the return reason, so the edit acts on a loaded
        // record.
        waitFor(() -> project.equals(text(record, R.id.tv_project)) && !text(record, R.id.back_info).isEmpty());
        assertEquals(reason, text(record, R.id.back_info));
        edit.accept(record);
        record.findViewById(R.id.relative_submit1).performClick();
        confirm();
        // The record finishes only after the resubmit has been sent and confirmed. Its toast is
        // checked before deliver, because the reload that deliver triggers may show further
        // toasts.
        waitFor(record::isFinishing);
        assertEquals("重新提交成功！", ShadowToast.getTextOfLatestToast());
        deliver(list, record);
        // The reloaded returned tab must no longer show this reason, so a later resubmit clicks
        // rows of the fresh list.
        waitFor(() -> find(page(BackFragment.class), reason) == null);
    }

    @Test
    public void resubmitReturnedReportNormalAndMakeUpRecords() throws Exception {
        open();
        ((ViewPager) list.findViewById(R.id.vp)).setCurrentItem(2);
        // one group a day, newest first; the first group is open, and again after each resubmit
        waitFor(() -> find(page(BackFragment.class), "报工说明不完整，请补充") != null);
        // Only the work info of 报工 record 1010 is changed. After the resubmit it is pending again
        // with checkFlag 1, and it keeps its 6 hours.
        resubmit("报工说明不完整，请补充", "广州银行核心系统改造", a -> {
            a.findViewById(R.id.bg_info).performClick();
            type("银行现场问题排查：核心账务接口超时");
        });
        JsonObject report = card(1010);
        assertEquals("1", report.get("checkFlag").getAsString());
        assertEquals("银行现场问题排查：核心账务接口超时", report.get("workInfo").getAsString());
        assertEquals("6", report.get("baoGongTime").getAsString());

        // On the normal record 1011 the overtime is set to 1, and that value is stored with the
        // resubmit.
        resubmit("缺少下班打卡", "研发中心效能平台", a -> {
            a.findViewById(R.id.normal_over_times).performClick();
            type("1");
        });
        assertEquals("1", card(1011).get("checkFlag").getAsString());
        assertEquals("1", card(1011).get("overtime").getAsString());

        // Resubmitting make-up record 1012 with a new reason clears its returnReason to an empty
        // string.
        resubmit("补打卡理由不充分", "研发中心效能平台", a -> {
            a.findViewById(R.id.normal_info).performClick();
            type("18:35 下班时手机没电，同事可证明");
        });
        assertEquals("1", card(1012).get("checkFlag").getAsString());
        assertEquals("", card(1012).get("returnReason").getAsString());
        assertNull(find(page(BackFragment.class), "补打卡理由不充分"));
    }

    @Test
    public void returnedReportResubmittedOnANormalProjectKeepsItsWorkInfo() throws Exception {
        open();
        ((ViewPager) list.findViewById(R.id.vp)).setCurrentItem(2);
        waitFor(() -> find(page(BackFragment.class), "报工说明不完整，请补充") != null);
        resubmit("报工说明不完整，请补充", "广州银行核心系统改造", a -> {
            RecyclerView projects = a.findViewById(R.id.recycler);
            a.findViewById(R.id.c_spinner).performClick();
            // The open project list binds only a few rows. It is scrolled one position at a time,
            // idling the main looper after each step so new rows bind, until the wanted project
            // shows or every position has been tried.
            for (int i = 0; i < projects.getAdapter().getItemCount() && find(projects, "研发中心效能平台") == null; i++) {
                projects.scrollToPosition(i); // the open list shows a row or so at a time
                shadowOf(Looper.getMainLooper()).idle();
            }
            click(projects, "研发中心效能平台");
        });
        JsonObject report = card(1010);
        // Moving the report onto a normal project stores it as template 普通, keeps its original
        // work info and sets overtime to 0.
        assertEquals("普通", report.get("templateTypeName").getAsString());
        assertEquals("银行现场问题排查", report.get("workInfo").getAsString());
        assertEquals("0", report.get("overtime").getAsString());
    }

    @Test
    public void returnedReportsWithoutHoursOpen() throws Exception {
        // Record index 9 is card 1010. Its hours are removed before login so both list loads below
        // read the changed record.
        JsonObject report = server.array("punchRecords").get(9).getAsJsonObject(); // 1010
        report.remove("baoGongTime");
        logIn("zhangsan");
        // A fresh list is started from main on each pass, because the record changed between
        // passes.
        for (String flag : new String[]{"1", "2"}) { // the report, then the same as a make-up record
            report.addProperty("puncCardFlag", flag);
            MyCheckingListActivity.startActivity(main);
            list = next(main);
            ((ViewPager) list.findViewById(R.id.vp)).setCurrentItem(2);
            waitFor(() -> find(page(BackFragment.class), "报工说明不完整，请补充") != null);
            click(page(BackFragment.class), "报工说明不完整，请补充");
            Activity record = next(list);
            waitFor(() -> "银行现场问题排查".equals(text(record, R.id.bg_info)));
            // The empty hours field is bg_time on the report screen (flag 1) and bg_times on the
            // make-up screen (flag 2).
            assertEquals("", text(record, flag.equals("1") ? R.id.bg_time : R.id.bg_times));
        }
    }

    @Test
    public void statisticsPerProjectAndDay() throws Exception {
        open();
        list.findViewById(R.id.topbar_tv_right).performClick();
        CheckingStatisticsActivity stats = next(list);
        // The statistics screen opens on 深圳地铁票务系统 with three rows, one per member.
        waitFor(() -> "深圳地铁票务系统".equals(text(stats, R.id.tv_spinner_title)) && rows(stats, R.id.recycler_report) == 3);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        stats.findViewById(R.id.tv_ch_date).performClick();
        pickDay(yesterday);
        boolean weekend = weekend(yesterday);
        // Expected labels follow the row order 张三, 李四, 王五: 休息, 加班, 加班 on a weekend, and 旷工, 正常,
        // 迟到早退 on a weekday.
        List<String> expected = weekend ? Arrays.asList("休息", "加班", "加班") : Arrays.asList("旷工", "正常", "迟到早退");
        waitFor(() -> expected.equals(texts(stats.findViewById(R.id.recycler_report), R.id.tv_absenteeism)));
        assertEquals(Arrays.asList("张三", "李四", "王五"), texts(stats.findViewById(R.id.recycler_report), R.id.tv_name));
        // The counter reads 1/3 on a weekday and 0/3 on a weekend.
        assertEquals((weekend ? "0" : "1") + "/3", text(stats, R.id.tv_no));

        stats.findViewById(R.id.linear_sp).performClick();
        waitFor(() -> true);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "南山区政务云平台");
        // Switching to 南山区政务云平台 in the popup narrows the list to 王五 alone, whose label is then 休息
        // or 旷工 depending on the day.
        waitFor(() -> Arrays.asList("王五").equals(texts(stats.findViewById(R.id.recycler_report), R.id.tv_name)));
        assertEquals(weekend ? "休息" : "旷工", texts(stats.findViewById(R.id.recycler_report), R.id.tv_absenteeism).get(0));
    }
}
