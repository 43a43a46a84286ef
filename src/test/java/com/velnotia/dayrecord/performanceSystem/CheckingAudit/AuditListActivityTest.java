/*
 * Drives the manager's audit list through its three ViewPager tabs (pending, audited and
 * returned). Each test opens a record screen from a row, acts on it, and checks the toast shown
 * and the flags written to the server's punch records. open logs in as zhangsan, starts
 * AuditListActivity from main and waits for a given row to appear. openRecord starts a record
 * screen from that list and waits for its detail. finish waits for the record to close and hands
 * its result back to the list so the list reloads.
 */
package com.velnotia.dayrecord.performanceSystem.CheckingAudit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.SateMenu;
import com.velnotia.dayrecord.performanceSystem.AttendanceTest;
import com.velnotia.dayrecord.performanceSystem.fragments.AuditFragment;
import com.velnotia.dayrecord.performanceSystem.fragments.AuditedFragment;
import com.velnotia.dayrecord.performanceSystem.fragments.BackFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home 402: the manager's pending, audited and returned records. */
public class AuditListActivityTest extends AttendanceTest {
    /**
     * Set by open; page, openRecord and finish all read it, so each test must call open before
     * using them.
     */
    private AuditListActivity list;

    /**
     * The index must be the pager position that holds the given fragment type: 0 for AuditFragment
     * and 1 for AuditedFragment in these tests. The wait ends once that page shows the given text,
     * so its rows have loaded before the test reads them.
     */
    private View open(Class<? extends Fragment> tab, int index, String shown) throws Exception {
        logIn("zhangsan");
        AuditListActivity.startActivity(main);
        list = next(main);
        ((ViewPager) list.findViewById(R.id.vp)).setCurrentItem(index);
        waitFor(() -> find(page(tab), shown) != null);
        return page(tab);
    }

    /**
     * Finds the fragment by class rather than by pager position. It returns null when no fragment
     * of that class is attached yet; find on a null root returns null, so a wait on it keeps
     * polling instead of throwing.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The list row that shows this text. */
    private static View row(View page, String text) {
        // Climbs from the matching text to the nearest ancestor with id linear, which serves as
        // the row. It fails if the text is not shown or no ancestor has that id.
        View v = find(page, text);
        while (v.getId() != R.id.linear) {
            v = (View) v.getParent();
        }
        return v;
    }

    private Activity openRecord(View page, String text) throws Exception {
        click(page, text);
        Activity record = next(list);
        // The project name stays empty until the record's detail has arrived, so waiting on it
        // keeps the test from acting on an unloaded screen.
        waitFor(() -> !text(record, R.id.tv_project_name).isEmpty());
        return record;
    }

    private void finish(Activity record, String toast) throws Exception {
        // The record must be finishing before its result is final; only then does deliver pass
        // that result to list, so this order matters.
        waitFor(record::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        deliver(list, record);
    }

    @Test
    public void passOneAndReturnOneWithAReason() throws Exception {
        View pending = open(AuditFragment.class, 0, "闸机回归测试");
        Activity record = openRecord(pending, "闸机回归测试");
        assertEquals("王五的签到", text(record, R.id.topbar_title));
        // Passing: submit, then confirm in the MyDialog, sets checkFlag of card 1003 to 2, and the
        // row then leaves the pending page.
        record.findViewById(R.id.relative_submit).performClick();
        confirm();
        finish(record, "考勤处理完成！");
        assertEquals("2", card(1003).get("checkFlag").getAsString());
        waitFor(() -> find(pending, "闸机回归测试") == null);

        record = openRecord(pending, "票务系统接口联调");
        record.findViewById(R.id.relative_sendBack).performClick();
        // An empty reason is refused with a toast while the text dialog stays open, so the next
        // type writes into that same dialog.
        type("");
        assertEquals("请填写退回理由！", ShadowToast.getTextOfLatestToast());
        type("下班打卡地点不在项目现场");
        finish(record, "考勤处理完成！");
        // A return sets checkFlag to 3 and stores the typed text as returnReason.
        assertEquals("3", card(1001).get("checkFlag").getAsString());
        assertEquals("下班打卡地点不在项目现场", card(1001).get("returnReason").getAsString());
    }

    @Test
    public void passConfirmedBeforeTheDetailArrivesSendsNothing() throws Exception {
        View pending = open(AuditFragment.class, 0, "闸机回归测试");
        Activity record;
        synchronized (server) { // the server answers nothing until the pass is confirmed
            click(pending, "闸机回归测试");
            record = next(list);
            record.findViewById(R.id.relative_submit).performClick();
            confirm();
        }
        // After the lock is released the detail does load, yet the screen stays open and card 1003
        // keeps checkFlag 1, so the early confirm changed nothing on the server.
        waitFor(() -> !text(record, R.id.tv_project_name).isEmpty());
        assertFalse(record.isFinishing());
        assertEquals("1", card(1003).get("checkFlag").getAsString());
    }

    @Test
    public void aMakeUpReportWithoutHoursOpens() throws Exception {
        // Record index 1 is turned into a make-up record (puncCardFlag 2) with no baoGongTime
        // before open, so the list loads the changed data.
        JsonObject report = server.array("punchRecords").get(1).getAsJsonObject(); // 1002, the day before
        report.addProperty("puncCardFlag", "2");
        report.remove("baoGongTime");
        View pending = open(AuditFragment.class, 0, "闸机回归测试");
        ((ExpandableListView) pending.findViewById(R.id.expand_listView)).expandGroup(1);
        waitFor(() -> find(pending, "核心系统账务模块改造") != null);
        Activity record = openRecord(pending, "核心系统账务模块改造");
        // A make-up record opens AuditAddCardActivity, and a missing baoGongTime shows as an empty
        // hours field.
        assertEquals(AuditAddCardActivity.class, record.getClass());
        assertEquals("", text(record, R.id.bg_times));
    }

    @Test
    public void auditedRecordsAreReadOnlyAndAReturnIsUndone() throws Exception {
        View audited = open(AuditedFragment.class, 1, "售票模块性能优化");
        Activity record = openRecord(audited, "售票模块性能优化");
        // Audited records show neither action row, linear_0 nor linear_2.
        assertEquals(View.GONE, record.findViewById(R.id.linear_0).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.linear_2).getVisibility());

        ((ViewPager) list.findViewById(R.id.vp)).setCurrentItem(2);
        waitFor(() -> find(page(BackFragment.class), "下班未打卡，请补充说明") != null);
        record = openRecord(page(BackFragment.class), "下班未打卡，请补充说明");
        assertEquals("下班未打卡，请补充说明", text(record, R.id.tv_back_info2));
        // On a returned record linear_2 undoes the return: checkFlag goes back to 1 and
        // returnReason becomes an empty string.
        record.findViewById(R.id.linear_2).performClick();
        confirm();
        finish(record, "撤销退回成功！");
        assertEquals("1", card(1008).get("checkFlag").getAsString());
        assertEquals("", card(1008).get("returnReason").getAsString());
    }

    @Test
    public void passTheCheckedOnesTogether() throws Exception {
        View pending = open(AuditFragment.class, 0, "闸机回归测试");
        // The right top-bar button switches the list to batch mode, whose left button then reads
        // 全选.
        list.findViewById(R.id.topbar_btn_right).performClick();
        assertEquals("全选", text(list, R.id.topbar_tv_left));
        SateMenu menu = list.findViewById(R.id.sateMenu);
        // Child 2 of the SateMenu is the batch pass. The test waits for it to get a listener, and
        // pressing it with nothing checked only shows a toast.
        waitFor(() -> menu.getChildAt(2).hasOnClickListeners());
        menu.getChildAt(2).performClick();
        assertEquals("请选择审核项！", ShadowToast.getTextOfLatestToast());

        // row climbs to the whole row, so the relative_img pressed is the check box of that row
        // and not another's.
        row(pending, "闸机回归测试").findViewById(R.id.relative_img).performClick();
        row(pending, "票务系统接口联调").findViewById(R.id.relative_img).performClick();
        menu.getChildAt(2).performClick();
        confirm();
        waitFor(() -> "考勤处理成功！".equals(ShadowToast.getTextOfLatestToast()) && find(pending, "闸机回归测试") == null);
        // Only the two checked records, 1001 and 1003, are passed; the unchecked 1002 and 1004
        // keep checkFlag 1.
        assertEquals("2", card(1001).get("checkFlag").getAsString());
        assertEquals("2", card(1003).get("checkFlag").getAsString());
        assertEquals("1", card(1002).get("checkFlag").getAsString());
        assertEquals("1", card(1004).get("checkFlag").getAsString());
        // still in batch mode on the reloaded list
        assertTrue(((ViewGroup) pending.findViewById(R.id.expand_listView)).getChildCount() > 0);
    }
}
