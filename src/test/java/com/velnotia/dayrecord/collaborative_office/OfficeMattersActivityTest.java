/*
 * Tests the office to-do list screen against the replacement server, using login and list helpers
 * inherited from OfficeTest. The tests cover paging on pull-up, keyword search and leaving it, a
 * user without office rights, and what happens when the stored office session is no longer valid.
 * Row counts always subtract the load-more footer from the adapter count.
 */
package com.velnotia.dayrecord.collaborative_office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.bean.Menu;
import com.velnotia.dayrecord.collaborative_office.utils.CollaborativeUtil;
import com.velnotia.dayrecord.common_utils.RP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OfficeMattersActivityTest extends OfficeTest {

    /**
     * The adapter always holds one footer row after the items, so 10 items give a count of 11.
     */
    private static int rows(OfficeMattersActivity list) {
        return list.recyclerView.getAdapter().getItemCount() - 1; // 减去加载更多的 footer
    }

    @Test
    public void todoListLoadsPagesOfTenOnPullUpUntilTheEnd() throws Exception {
        logIn("zhangsan", "123456");
        OfficeMattersActivity list = openTodos();
        assertEquals("待办事宜", ((TextView) list.findViewById(R.id.topbar_title)).getText().toString());
        // The first page holds 10 rows.
        waitFor(() -> rows(list) == 10);
        List<String> shown = titles(list);
        assertTrue(shown.get(0), shown.get(0).startsWith("多级请示-李四-2017-10-24  项目经理审批"));

        // Scrolling far past the end triggers the next page, which brings only 3 more rows. A
        // second pull-up finds nothing, shows the "no more" toast and leaves the count at 13.
        list.recyclerView.scrollBy(0, 100000); // 上拉到底
        waitFor(() -> rows(list) == 13);
        list.recyclerView.scrollBy(0, 100000);
        waitFor(() -> "没有更多了~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, rows(list));
    }

    @Test
    public void searchByKeywordThenClearTheSearch() throws Exception {
        logIn("zhangsan", "123456");
        OfficeMattersActivity list = openTodos();
        waitFor(() -> rows(list) == 10);
        // The first right-button press only opens the search field; the second press, once text is
        // entered, runs the search.
        list.findViewById(R.id.topbar_btn_right).performClick();
        EditText input = list.findViewById(R.id.topbar_input_search);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("出差");
        list.findViewById(R.id.topbar_btn_right).performClick();
        waitFor(() -> rows(list) == 2);
        for (String title : titles(list)) {
            assertTrue(title, title.startsWith("出差申请"));
        }

        input.setText("没有这个流程");
        // The keyboard's search action runs the same search as the button, and no match leaves
        // zero rows plus the empty-list toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list) == 0);
        assertEquals("您暂时没有待办事宜，稍后再来看看吧~", ShadowToast.getTextOfLatestToast());

        // While searching, the left button leaves search mode instead of finishing. It hides and
        // clears the field and reloads the first 10 rows.
        list.findViewById(R.id.topbar_btn_left).performClick(); // 退出搜索
        assertEquals(View.GONE, input.getVisibility());
        assertEquals("", input.getText().toString());
        assertFalse(list.isFinishing());
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void withoutOfficeRightsTheListShowsNoDataAndRefusesSearch() throws Exception {
        // For this account logIn yields null and the office permission flag stays false.
        assertNull(logIn("lisi", "123456"));
        assertFalse(CollaborativeUtil.hasPermission);
        JsonObject todo = server.array("officeModules").get(0).getAsJsonObject();
        // Opens the list from the first entry of the server's office modules, converted into a
        // Menu.ModulesBean by Gson.
        OfficeMattersActivity list = openList(new Gson().fromJson(todo, Menu.ModulesBean.class));
        waitFor(() -> list.findViewById(R.id.relative_all_no_data).getVisibility() == View.VISIBLE);
        // Without rights the refresh view is hidden, only the no-data panel shows, and the search
        // button answers with a toast.
        assertEquals(View.GONE, list.xRefreshView.getVisibility());
        list.findViewById(R.id.topbar_btn_right).performClick();
        assertEquals("请向确认您是否有权限访问~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredOfficeSessionLogsInAgainAndLoads() throws Exception {
        logIn("zhangsan", "123456");
        // The stored office session is overwritten before the list opens, so its first request has
        // to get a new one; the key must differ from "expired" afterwards.
        RP.user_info.savaKeyValue(RP.user_info.key_office_session, "expired");
        OfficeMattersActivity list = openTodos();
        waitFor(() -> rows(list) == 10);
        assertFalse("expired".equals(officeKey()));
    }

    @Test
    public void whenTheOfficeLoginFailsAfterExpiryTheListCloses() throws Exception {
        logIn("zhangsan", "123456");
        RP.user_info.savaKeyValue(RP.user_info.key_office_session, "expired");
        synchronized (server) {
            // Changing the account's menuCode makes the renewed office login fail, so the list
            // finishes itself and the permission flag ends false.
            server.account("zhangsan").addProperty("menuCode", "201,202");
        }
        OfficeMattersActivity list = openTodos();
        waitFor(list::isFinishing);
        assertFalse(CollaborativeUtil.hasPermission);
    }
}
