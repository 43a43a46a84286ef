/*
 * Tests the project list opened from the home grid: paging with pull-up load, pull-down refresh,
 * search by name or number, opening a row, and closing the search. The list is a RecyclerView
 * inside an XRefreshView whose adapter adds a footer row, so a page of 10 projects counts 11
 * items. drawUntil imitates a phone's frames so rows get laid out, which shown() needs, while
 * column() builds rows from the adapter without layout. A project is renamed on the server
 * mid-test to prove that refresh rereads page 1.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ProjectListActivityTest extends PmTest {

    /**
     * A phone's frames: each waits up to half a second for the condition while the looper does not run,
     * then the list is laid out; the looper runs between frames.
     */
    private static void drawUntil(ProjectListActivity list, RecyclerView rows, Callable<Boolean> done) throws Exception {
        for (int frame = 0; frame < 20; frame++) {
            for (int i = 0; i < 30 && !done.call(); i++) {
                Thread.sleep(16);
            }
            // requestLayout marks the list dirty, so the layout below places its children from the
            // adapter's current items.
            rows.requestLayout();
            layout(list);
            if (done.call()) {
                return;
            }
            // Runs what is queued on the main looper before the next frame.
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("timed out waiting");
    }

    /** The names of the rows laid out on screen. */
    private static List<String> shown(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        // Reads only children that are laid out; a child with no project_name, such as the footer,
        // is skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.project_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void pagesRefreshesSearchesAndOpensAProject() throws Exception {
        login();
        // tap, grid and main come from HomeTest; cell 0 of the second grid opens the project list.
        tap(grid(R.id.form_main_function_grid2), 0); // 首页“所在公司项目”
        ProjectListActivity list = next(main, ProjectListActivity.class);
        RecyclerView rows = list.findViewById(R.id.pm_recyclerView);
        // 11 items means 10 projects plus the footer; more than two children means rows are on
        // screen.
        drawUntil(list, rows, () -> rows.getAdapter().getItemCount() == 11 && rows.getChildCount() > 2); // 10 and the footer
        assertEquals("深圳地铁票务系统", column(rows, R.id.project_name).get(0));

        XRefreshView refresh = list.findViewById(R.id.custom_view);
        // Loading more appends page 2, which holds two projects, making 13 items.
        refresh.notifyLoadMore();
        waitFor(() -> rows.getAdapter().getItemCount() == 13);
        assertEquals("公司内部OA升级", column(rows, R.id.project_name).get(11));
        List<String> page2 = column(rows, R.id.project_name).subList(10, 12);
        // A third page does not exist: a toast is shown and the rows are kept for the final
        // comparison.
        refresh.notifyLoadMore();
        assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());

        // 下拉刷新：重新读第 1 页，服务器上改过的项目名称显示出来
        idle();
        // The rename is made on the server before the pull so that the reread page can show it.
        project("P2016003").addProperty("projectName", "南山区政务云平台二期");
        // A drag from y 10 to y 300 at x 50 pulls the list down; it drops back to page 1 alone, 11
        // items.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 300, 0));
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals("南山区政务云平台二期", column(rows, R.id.project_name).get(2));
        List<String> page1 = column(rows, R.id.project_name);

        // 搜索：含汉字按名称，否则按编号；结果替换屏幕上已排好的行
        drawUntil(list, rows, () -> rows.getChildCount() > 2);
        list.findViewById(R.id.topbar_tv_right).performClick();
        EditText search = list.findViewById(R.id.search_edit);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("地铁");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "地铁" holds Chinese characters, so the search is by name: 2 matches plus the footer make
        // 3 items, and shown() proves no old rows remain.
        drawUntil(list, rows, () -> rows.getAdapter().getItemCount() == 3);
        assertEquals("[深圳地铁票务系统, 广州地铁乘客服务APP]", shown(rows).toString());
        // With no Chinese characters the search is by number, and lowercase p2017 still matches.
        // Five projects plus the footer make 6 items.
        search.setText("p2017");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows.getAdapter().getItemCount() == 6); // P2017006 belongs to 赵六
        // A search with no matches toasts and keeps the previous 6 items.
        search.setText("X99");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "没有找到相关项目！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, rows.getAdapter().getItemCount());

        // Row 1 of the number search is P2017002, sent as the projectNo extra.
        row(rows, 1).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("P2017002", details.getStringExtra("projectNo"));
        // Tapping the top-bar button again hides the search box, clears it and reloads page 1 of
        // the full list.
        list.findViewById(R.id.topbar_tv_right).performClick();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("", search.getText().toString());

        // 取消后重读完整列表第 1 页，上拉加载接上第 2 页，不留搜索结果
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        refresh.notifyLoadMore();
        waitFor(() -> rows.getAdapter().getItemCount() == 13);
        assertEquals(page1, column(rows, R.id.project_name).subList(0, 10));
        assertEquals(page2, column(rows, R.id.project_name).subList(10, 12));
    }
}
