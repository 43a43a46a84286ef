/*
 * Logs in as zhangsan and opens scoring mode before each test. The tests check project and month
 * selection, paging, scoring one person on the detail screen, and batch scoring several people
 * through a dialog. Saved scores are read back from the server with record. Scores are stored as
 * hundredths, so one star or one picker step is worth 0.01 or 0.02 depending on the form.
 */
package com.velnotia.dayrecord.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.FlexibleListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PerformanceScoreTest extends PerformanceTestBase {
    /**
     * Set again by openScoring before every test.
     */
    private PerformanceScoreOrAuditActivity activity;

    @Before
    public void openScoring() throws Exception {
        logIn("zhangsan", "123456");
        activity = openScoreOrAudit("score");
    }

    @Test
    public void projectAndMonthChooseTheTabsWhichLoadMore() throws Exception {
        // The first project, 智慧水务平台, is chosen automatically.
        assertEquals("智慧水务平台", ((TextView) activity.findViewById(R.id.tv_spinner_title)).getText().toString());
        // The first page holds 10 rows. Scrolling to the bottom loads 2 more for 12, and a second
        // scroll finds nothing left and shows the "no more" toast.
        RecyclerView unscored = rows(activity, 0, 10);
        unscored.scrollBy(0, 100000);
        rows(activity, 0, 12);
        unscored.scrollBy(0, 100000);
        waitTicking(() -> "没有更多了~".equals(ShadowToast.getTextOfLatestToast()));

        // May 2019 has 8 unscored, 3 scored and 1 returned record.
        pickMonth(activity, 2019, 5);
        assertEquals("2019-05", activity.getSelectedDate());
        rows(activity, 0, 8);
        RecyclerView scored = rows(activity, 1, 3);
        assertEquals("李四", name(scored, 0));
        assertEquals("周八", name(rows(activity, 2, 1), 0));

        // Switching the project through the spinner popup reloads the tabs: the scored tab then
        // holds one row.
        activity.findViewById(R.id.linear_sp).performClick();
        View popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        waitTicking(() -> withText(popup, "移动办公App") != null);
        withText(popup, "移动办公App").performClick();
        assertEquals("移动办公App", ((TextView) activity.findViewById(R.id.tv_spinner_title)).getText().toString());
        assertEquals("李四", name(rows(activity, 1, 1), 0));
    }

    @Test
    public void scoreOnePersonWithThreeRatingsAndRemarks() throws Exception {
        String month = activity.getSelectedDate();
        RecyclerView unscored = rows(activity, 0, 10);
        assertEquals("李四", name(unscored, 0));
        unscored.getChildAt(0).performClick();
        PerformanceScoreOrAuditDetailActivity detail = next(activity, PerformanceScoreOrAuditDetailActivity.class);
        FlexibleListView form = detail.findViewById(R.id.lv_performance_detail);
        waitTicking(() -> find(form, RatingBar.class) != null && detail.findViewById(R.id.btn_ok) != null);
        // Each star is worth 0.02, so ratings 4, 3 and 1 are saved as 0.08, 0.06 and 0.02.
        float[] stars = {4, 3, 1};
        for (int i = 0; i < 3; i++) {
            ((RatingBar) form.getChildAt(i + 1).findViewById(R.id.performance_detail_item_score)).setRating(stars[i]);
        }
        ((EditText) detail.findViewById(R.id.tv_remark)).setText("按期完成接口开发");
        detail.findViewById(R.id.btn_ok).performClick();
        waitFor(detail::isFinishing);

        JsonObject saved = record("XM2019001", "lisi", month);
        assertEquals("1", saved.get("status").getAsString());
        assertEquals(0.08, saved.get("workCompletionRate").getAsDouble(), 1e-9);
        assertEquals(0.06, saved.get("workContribution").getAsDouble(), 1e-9);
        assertEquals(0.02, saved.get("specialAddScore").getAsDouble(), 1e-9);
        assertEquals("按期完成接口开发", saved.get("remark").getAsString());
        // Sends the detail's result by hand, since Robolectric does not return it, so the unscored
        // list reloads.
        activity.onActivityResult(10009, 0, null);
        // After the reload lisi has left the unscored list and heads the scored one.
        waitTicking(() -> "王五".equals(name(unscored, 0)));
        assertEquals("李四", name(rows(activity, 1, 1), 0));
    }

    /**
     * Opens a score field's NumberPicker dialog, which has 10 steps of hundredths, and sets the
     * value. setValue does not fire the change listener, so the test calls it directly; 7 then
     * shows as "0.07".
     */
    private static void pickScore(TextView field, int hundredths) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker np = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(10, np.getMaxValue());
        np.setValue(hundredths);
        Shadows.shadowOf(np).getOnValueChangeListener().onValueChange(np, 0, hundredths);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkSeveralAndGiveThemOneScore() throws Exception {
        String month = activity.getSelectedDate();
        RecyclerView unscored = rows(activity, 0, 10);
        // With nothing checked, submitting only shows a toast.
        activity.findViewById(R.id.check_submit).performClick();
        assertEquals("请选择要通过的项！", ShadowToast.getTextOfLatestToast());
        // Checks rows 1 and 2 (wangwu and sunqi) and leaves lisi in row 0 unchecked.
        unscored.getChildAt(1).findViewById(R.id.checkbox_performance).performClick();
        unscored.getChildAt(2).findViewById(R.id.checkbox_performance).performClick();
        activity.findViewById(R.id.check_submit).performClick();

        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pickScore((TextView) form.findViewById(R.id.edit1), 7);
        pickScore((TextView) form.findViewById(R.id.edit2), 5);
        assertEquals("0.07", ((TextView) form.findViewById(R.id.edit1)).getText().toString());
        // After the save the list reloads, and 周八 moves up to row 1 once the two scored rows are
        // gone.
        form.findViewById(R.id.mydialog_positive).performClick();
        waitTicking(() -> "周八".equals(name(unscored, 1)));

        for (String who : new String[]{"wangwu", "sunqi"}) {
            JsonObject saved = record("XM2019001", who, month);
            assertEquals(0.07, saved.get("workCompletionRate").getAsDouble(), 1e-9);
            assertEquals(0.05, saved.get("workContribution").getAsDouble(), 1e-9);
            // The special score was never picked, so it is stored as 0.
            assertEquals(0.0, saved.get("specialAddScore").getAsDouble(), 1e-9);
            assertEquals("张三", saved.get("gradeName").getAsString());
        }
        // lisi was not checked, so no record exists for him and he stays first in the list.
        assertNull(record("XM2019001", "lisi", month));
        assertEquals("李四", name(unscored, 0));
    }
}
