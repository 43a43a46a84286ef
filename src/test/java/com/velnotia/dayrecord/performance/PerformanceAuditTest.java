/*
 * Logs in as the auditor zhaoliu, opens the audit screen and picks May 2019 before each test. Tab
 * 0 lists pending records and tab 1 audited ones. Each test passes or returns records through the
 * detail screen or the batch button, then reads the stored record back with record to check its
 * status and result.
 */
package com.velnotia.dayrecord.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PerformanceAuditTest extends PerformanceTestBase {
    /**
     * Set again by openAudit before every test.
     */
    private PerformanceScoreOrAuditActivity activity;

    @Before
    public void openAudit() throws Exception {
        logIn("zhaoliu", "888888");
        activity = openScoreOrAudit("audit");
        pickMonth(activity, 2019, 5);
    }

    /**
     * Clicks a row, builds the detail screen it started, and waits for btn_back because the detail
     * lays out its buttons only after loading.
     */
    private PerformanceScoreOrAuditDetailActivity open(RecyclerView list, int row) throws Exception {
        list.getChildAt(row).performClick();
        PerformanceScoreOrAuditDetailActivity detail = next(activity, PerformanceScoreOrAuditDetailActivity.class);
        waitTicking(() -> detail.findViewById(R.id.btn_back) != null);
        return detail;
    }

    @Test
    public void pendingAndAuditedTabsPassOne() throws Exception {
        // Waits for two pending rows; this list is kept so its reload can be watched later.
        RecyclerView pending = rows(activity, 0, 2);
        assertEquals("王五", name(pending, 0));
        assertEquals("李四", name(rows(activity, 1, 1), 0));
        PerformanceScoreOrAuditDetailActivity detail = open(rows(activity, 0, 2), 0);
        // The remark field is read-only in audit mode.
        assertFalse(detail.findViewById(R.id.tv_remark).isEnabled());
        detail.findViewById(R.id.btn_ok).performClick();
        waitFor(detail::isFinishing);

        // A pass stores status "2", the fixed result "同意" and the auditor's name as judgeName.
        JsonObject passed = record("XM2019001", "wangwu", "2019-05");
        assertEquals("2", passed.get("status").getAsString());
        assertEquals("同意", passed.get("examineResult").getAsString());
        assertEquals("赵六", passed.get("judgeName").getAsString());
        // Robolectric does not send the detail's result back, so the test calls onActivityResult
        // with request code 10009 by hand to make the screen reload.
        activity.onActivityResult(10009, 0, null);
        // getItemCount includes the load-more footer, so 2 here means one row left (孙七) plus the
        // footer.
        waitTicking(() -> pending.getAdapter().getItemCount() == 2 && "孙七".equals(name(pending, 0)));
        // The passed record now appears second on the audited tab.
        assertEquals("王五", name(rows(activity, 1, 2), 1));
    }

    @Test
    public void returnOneOnlyWithAnOpinion() throws Exception {
        // Row 1 is sunqi's record, as the later lookup shows.
        PerformanceScoreOrAuditDetailActivity detail = open(rows(activity, 0, 2), 1);
        detail.findViewById(R.id.btn_back).performClick();
        // Returning without an opinion only shows a toast and keeps the detail open.
        assertEquals("请填写审核意见", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        ((EditText) detail.findViewById(R.id.tv_examineResult)).setText("加分依据不足");
        detail.findViewById(R.id.btn_back).performClick();
        waitFor(detail::isFinishing);
        JsonObject returned = record("XM2019001", "sunqi", "2019-05");
        // A returned record goes back to status "0" and keeps the opinion as examineResult.
        assertEquals("0", returned.get("status").getAsString());
        assertEquals("加分依据不足", returned.get("examineResult").getAsString());
    }

    @Test
    public void passTheCheckedOnesTogether() throws Exception {
        // Waits for both pending rows before using select-all, so the whole list is checked.
        rows(activity, 0, 2);
        activity.findViewById(R.id.check_all).performClick();
        activity.findViewById(R.id.check_submit).performClick();
        // Idles the looper so the confirm dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定一键审核通过吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A count of 0 waits until the pending tab is empty and its no-data view is visible.
        rows(activity, 0, 0);
        assertEquals("2", record("XM2019001", "wangwu", "2019-05").get("status").getAsString());
        assertEquals("2", record("XM2019001", "sunqi", "2019-05").get("status").getAsString());
    }
}
