/*
 * Home-page tests against the test server. They cover refusing menus the account has no code for,
 * the office module sheet, and the to-do list with paging, opening a to-do and taking back its
 * result. opened turns a tap into the short screen description from screenOf, or null when the tap
 * started nothing.
 */
package com.velnotia.dayrecord.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.OfficeMattersActivity;
import com.velnotia.dayrecord.collaborative_office.OfficeMattersDetailActivity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.velnotia.dayrecord.collaborative_office.bean.OfficeMattersInfo;


import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HomeFragmentNewTest extends HomeTest {

    /**
     * This consumes the next started intent; null means the tap was refused or only changed
     * something on the current screen.
     */
    private String opened(GridView grid, int position) {
        tap(grid, position);
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : screenOf(next);
    }

    @Test
    public void menusOutsideTheLoginsCodesAreRefused() throws Exception {
        main("lisi", "123456");
        addFromMoreMenu(8, 4);
        GridView grid2 = grid(R.id.form_main_function_grid2);
        // grid2 needs 10 children before its positions 7 and 8 can be read.
        waitTicking(() -> grid2.getChildCount() == 10);
        assertEquals(Arrays.asList("收入统计", "项目经理周报"), names(grid2).subList(7, 9));
        // lisi may not open 收入统计: no intent is started, and a toast explains why.
        assertNull(opened(grid2, 7));
        assertEquals("您没有权限！", ShadowToast.getTextOfLatestToast());
        // screenOf appends the currentRole extra to the short class name.
        assertEquals(".weekly.WeeklyReportActivity projectManager", opened(grid2, 8));
    }

    @Test
    public void theOfficeSheetListsTheModulesAndOpensThem() throws Exception {
        main("zhangsan", "123456");
        waitTicking(() -> main.hasRequestMenuList);
        // The office item starts no activity; it only shows the sheet.
        assertNull(opened(grid(R.id.form_main_function_grid1), 3));
        View sheet = main.findViewById(R.id.main_office_scroll_layout);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        GridView modules = grid(R.id.main_office_grid);
        assertEquals(Arrays.asList("待办事宜", "已办事宜", "我的请求", "新建流程"), names(modules));

        modules.performItemClick(modules.getChildAt(0), 0, 0);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(OfficeMattersActivity.class.getName(), list.getComponent().getClassName());
        // The sheet hides after a module is launched.
        waitTicking(() -> sheet.getVisibility() == View.GONE);

        // The flag is reset before the office item is tapped a second time in the same test.
        main.resetCollaborativeMenuClickFlag();
        tap(grid(R.id.form_main_function_grid1), 3);
        // The fourth module, 新建流程, opens the detail screen for a result with request code 10000.
        modules.performItemClick(modules.getChildAt(3), 3, 3);
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OfficeMattersDetailActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(10000, create.requestCode);
    }

    @Test
    public void withoutOfficeModulesTheSheetStaysShut() throws Exception {
        main("lisi", "123456");
        waitTicking(() -> main.hasRequestMenuList);
        assertNull(main.getMenuList());
        // The tap is repeated while the clock runs, until the no-menu toast appears.
        waitTicking(() -> { tap(grid(R.id.form_main_function_grid1), 3); return "未获取到协同办公相关菜单~".equals(ShadowToast.getTextOfLatestToast()); });
        assertEquals(View.GONE, main.findViewById(R.id.main_office_scroll_layout).getVisibility());
        // 待办一栏不再停在“加载中”
        assertEquals(View.GONE, main.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_listview_title).getVisibility());
    }

    /**
     * This reads tv_collaborative_content from each child the RecyclerView currently holds, in
     * order.
     */
    private List<String> todos() {
        List<String> out = new ArrayList<>();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.tv_collaborative_content);
            if (row != null) {
                out.add(row.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void theTodoListPagesOpensATodoAndTakesBackItsResult() throws Exception {
        main("zhangsan", "123456");
        // The first page holds 10 rows; one load-more brings 3 more (13), and a further one only
        // shows the no-more toast.
        waitTicking(() -> todos().size() == 10);
        assertEquals("多级请示-李四-2017-10-24", todos().get(0));
        XRefreshView refresh = (XRefreshView) main.findViewById(R.id.xRefreshListView);
        refresh.notifyLoadMore();
        waitTicking(() -> todos().size() == 13);
        assertEquals("多级请示-赵六-2017-07-20", todos().get(12));
        refresh.notifyLoadMore();
        waitTicking(() -> "没有更多了~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, todos().size());

        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleView);
        // Tapping child index 2 sends currentPosition 1 and request code 10001.
        list.getChildAt(2).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OfficeMattersDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(10001, detail.requestCode);
        assertEquals(1, detail.intent.getIntExtra("currentPosition", -1));
        // the detail screen hands back its own copy of the list, without the to-do it finished
        ArrayList<OfficeMattersInfo.WfsBean> left = new ArrayList<>((ArrayList<OfficeMattersInfo.WfsBean>) detail.intent.getSerializableExtra("todoInfoList"));
        // Index 1 is the to-do that was opened, matching currentPosition.
        left.remove(1);
        // Once the shorter list is delivered with RESULT_OK, the home list shrinks from 13 to 12
        // rows, and row 1 shows the item that used to follow the removed one.
        shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("todoInfoList", left));
        waitTicking(() -> todos().size() == 12);
        assertEquals("多级请示-赵六-2017-10-22", todos().get(1));

        // The more link opens the full OfficeMattersActivity list.
        main.findViewById(R.id.tv_more_collaborative).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(OfficeMattersActivity.class.getName(), all.getComponent().getClassName());
    }
}
