/*
 * Tests the more-menu sheet that edits the home grids. Tapping position 7 of the second home grid
 * opens it with three DragGridViews. In edit mode, a tap in the third grid appends the item to the
 * second grid, a delete badge in the first grid sends the item back to the end of the third, and
 * drags move items between grids. The first grid takes at most four items. Closing the sheet
 * updates the home grids and saves group1_models; the mine tab's reset brings back the defaults.
 */
package com.velnotia.dayrecord.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.home.view.DragGridView;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class HomeMoreMenuFragmentTest extends HomeTest {

    /** A finger drags the item at this position of one grid into the top left of another. */
    private void drag(GridView from, int position, GridView to) {
        // x and y are the item's centre in the source grid's own coordinates.
        View item = from.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        touch(from, MotionEvent.ACTION_DOWN, x, y);
        // The target is the destination's screen position, shifted 10px right and 2px down plus
        // half an item, then expressed in the source grid's coordinates, so it lands in the
        // destination's first cell. Every event is sent to the source grid, even when the point
        // lies over the target.
        float tx = b[0] + 10 + item.getWidth() / 2f - a[0];
        float ty = b[1] + 2 + item.getHeight() / 2f - a[1];
        // Moving halfway first, with looper time after each move, lets the drag progress in steps
        // instead of one jump.
        touch(from, MotionEvent.ACTION_MOVE, (x + tx) / 2, (y + ty) / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(from, MotionEvent.ACTION_MOVE, tx, ty);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(from, MotionEvent.ACTION_UP, tx, ty);
    }

    @Test
    public void theMoreMenuEditsTheHomeGrids() throws Exception {
        main("zhangsan", "123456");
        tap(grid(R.id.form_main_function_grid2), 7);
        View sheet = main.findViewById(R.id.scroll_down_layout_menu);
        // The sheet counts as fully open once it is visible and scrolled back to 0.
        waitTicking(() -> sheet.getVisibility() == View.VISIBLE && sheet.getScrollY() == 0);
        DragGridView g1 = (DragGridView) grid(R.id.more_menu_grid1);
        DragGridView g2 = (DragGridView) grid(R.id.more_menu_grid2);
        DragGridView g3 = (DragGridView) grid(R.id.more_menu_grid3);
        assertEquals(Arrays.asList("单据上传", "周报信息", "填写考核结果", "协同办公"), names(g1));
        assertEquals(Arrays.asList("盖章业务", "报销业务", "人力预算", "周报审批", "项目经理周报", "项目周报汇总", "平台周报信息",
                "平台周报汇总", "收入统计"), names(g3));

        main.findViewById(R.id.tvHomeMoreMenuEdit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // In edit mode, the first grid's items show a delete badge and the third grid's do not.
        assertEquals(View.VISIBLE, g1.getChildAt(0).findViewById(R.id.img_drag_grid_delete).getVisibility());
        assertEquals(View.GONE, g3.getChildAt(0).findViewById(R.id.img_drag_grid_delete).getVisibility());
        tap(g3, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The tapped item is appended after the 7 items already in the second grid, at index 7.
        assertEquals("盖章业务", names(g2).get(7));
        g1.getChildAt(0).findViewById(R.id.img_drag_grid_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("周报信息", "填写考核结果", "协同办公"), names(g1));
        // The third grid dropped to 8 items after the earlier tap, so the returned 单据上传 lands at
        // index 8.
        assertEquals("单据上传", names(g3).get(8));

        drag(g2, 7, g1);
        assertEquals(Arrays.asList("周报信息", "填写考核结果", "协同办公", "盖章业务"), names(g1));
        // The first grid already holds four items, so this drag is refused with a toast.
        drag(g2, 0, g1);
        assertEquals("首页最多添加4个快捷菜单~", ShadowToast.getTextOfLatestToast());
        drag(g1, 1, g3);
        // After 单据上传 came back, the third grid has 9 items, so the dragged item is appended at
        // index 9.
        assertEquals("填写考核结果", names(g3).get(9));

        main.findViewById(R.id.btn_more_menu_bottom_close).performClick();
        waitTicking(() -> sheet.getVisibility() == View.GONE);
        waitTicking(() -> names(grid(R.id.form_main_function_grid1)).equals(Arrays.asList("周报信息", "协同办公", "盖章业务")));
        // Index 7 of the second home grid stays the 更多 entry.
        assertEquals("更多", names(grid(R.id.form_main_function_grid2)).get(7));
        String saved = NKApplication.getInstance().spHomeAllMenuOption.getString("group1_models", "");
        // Counting pieces around the "id" key gives the item count; three keys split the string
        // into 4 pieces, and minus 1 gives 3.
        assertEquals(3, saved.split("\"id\"").length - 1);
    }

    @Test
    public void resettingTheHomePanelInTheMineTabBringsBackTheDefaultMenus() throws Exception {
        main("zhangsan", "123456");
        tap(grid(R.id.form_main_function_grid2), 7);
        View sheet = main.findViewById(R.id.scroll_down_layout_menu);
        waitTicking(() -> sheet.getVisibility() == View.VISIBLE && sheet.getScrollY() == 0);
        main.findViewById(R.id.tvHomeMoreMenuEdit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Deleting 单据上传 leaves three home shortcuts, so the reset below has something to undo.
        grid(R.id.more_menu_grid1).getChildAt(0).findViewById(R.id.img_drag_grid_delete).performClick();
        main.findViewById(R.id.btn_more_menu_bottom_close).performClick();
        GridView home1 = grid(R.id.form_main_function_grid1);
        waitTicking(() -> names(home1).equals(Arrays.asList("周报信息", "填写考核结果", "协同办公")));

        main.findViewById(R.id.tab_mine).performClick();
        main.findViewById(R.id.relative_user_redo).performClick();
        // The reset only happens once the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_home).performClick();
        waitTicking(() -> names(home1).equals(Arrays.asList("单据上传", "周报信息", "填写考核结果", "协同办公")));
        tap(grid(R.id.form_main_function_grid2), 7);
        // The grid is checked for null first, since the sheet's views may not exist yet while the
        // clock is still running.
        waitTicking(() -> grid(R.id.more_menu_grid1) != null && names(grid(R.id.more_menu_grid1)).size() == 4);
        assertEquals("单据上传", names(grid(R.id.more_menu_grid1)).get(0));
    }
}
