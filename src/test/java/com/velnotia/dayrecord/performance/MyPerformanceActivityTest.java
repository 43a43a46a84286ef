/*
 * Logs in as zhangsan, opens his own performance screen, and checks the monthly cards, the year
 * filter and a card's detail. The list only fills after delays posted on the main looper, so the
 * test waits with waitTicking rather than waitFor. Choosing a year in the top-bar popup reloads
 * the list and retitles the screen. Clicking a card opens MyPerformanceDetailActivity, which shows
 * the scoring groups.
 */
package com.velnotia.dayrecord.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velnotia.dayrecord.R;

import org.junit.Test;


public class MyPerformanceActivityTest extends PerformanceTestBase {

    /**
     * Reads a TextView by id inside a row view; the cast fails if the id is not a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void monthlyCardsFilteredByYearAndACardsDetail() throws Exception {
        logIn("zhangsan", "123456");
        MyPerformanceActivity.startActivity(login);
        MyPerformanceActivity activity = next(login, MyPerformanceActivity.class);
        waitFor(() -> activity.findViewById(R.id.recycleView) != null);
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Six cards for the default year. Child count is checked too because the adapter can
        // report items before any row is laid out.
        waitTicking(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 0);
        // Child 0 is the newest card, month "04".
        View newest = list.getChildAt(0);
        assertEquals("04", text(newest, R.id.tv_myperformance_month));
        assertEquals("数据中心运维", text(newest, R.id.tv_myperformance_project_name));
        assertEquals("0.14", text(newest, R.id.tv_myperformance_total));

        activity.findViewById(R.id.topbar_btn_right).performClick();
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's year entries arrive asynchronously, so the test waits for "2018" to appear.
        waitTicking(() -> withText(popup, "2018") != null);
        withText(popup, "2018").performClick();
        // 2018 holds two cards, newest first, so the top one is December ("12").
        waitTicking(() -> list.getAdapter().getItemCount() == 2 && "12".equals(text(list.getChildAt(0), R.id.tv_myperformance_month)));
        assertEquals("我的绩效-2018", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());

        list.getChildAt(0).performClick();
        MyPerformanceDetailActivity detail = next(activity, MyPerformanceDetailActivity.class);
        // The expected text has four backspace characters between the label and the name, exactly
        // as the detail screen renders it.
        assertEquals("评分人员：\b\b\b\b赵六", text(detail.findViewById(R.id.lv_myperformance_detail), R.id.tv_myperformance_detail_tester));
        ExpandableListView groups = detail.findViewById(R.id.lv_myperformance_detail);
        // All four groups must already be expanded when the detail opens; child 1 of group 2 is
        // then read directly from the adapter.
        for (int i = 0; i < 4; i++) {
            assertTrue(groups.isGroupExpanded(i));
        }
        assertEquals("年终巡检加班", ((TextView) groups.getExpandableListAdapter().getChildView(2, 1, true, null, groups)
                .findViewById(R.id.tv_myperformance_detail_child)).getText().toString());
    }
}
