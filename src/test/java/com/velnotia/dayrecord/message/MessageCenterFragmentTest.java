/*
 * Checks the message tab after login against the server's seeded messages for one employee. It
 * covers grouping by date plus a help group, newest first, the unread count, and edit mode. In
 * edit mode the satellite menu refuses to act with nothing selected, marks only the checked
 * message read, and deletes every message.
 */
package com.velnotia.dayrecord.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.SateMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MessageCenterFragmentTest extends MessageCenterTest {

    @Test
    public void theTabShowsMessagesByDateNewestFirstWithTheHelpGroup() throws Exception {
        View tab = tab("zhangsan", "123456");
        // Rows load asynchronously; seven titles mean the list is filled.
        waitFor(() -> texts(tab, R.id.tv_msg_title).size() == 7);
        assertEquals(Arrays.asList("2024-05-20", "2024-05-18", "2024-05-15", "帮助"), texts(tab, R.id.tv_msg_listview_label));
        assertEquals(Arrays.asList("周报审批待处理", "周报提交提醒", "绩效评分已开放", "考勤异常", "系统升级通知",
                "如何填写周报", "如何上传单据"), texts(tab, R.id.tv_msg_title));
        assertEquals("14:05:12", texts(tab, R.id.tv_msg_time).get(0));
        assertEquals(2, NKApplication.getInstance().unReadMsgCount);
        View page = (View) tab.findViewById(R.id.layout_content).getParent().getParent();
        // The page two parents above layout_content holds the top bar; the back button is hidden
        // on a tab.
        assertEquals(View.GONE, page.findViewById(R.id.topbar_btn_left).getVisibility());
    }

    @Test
    public void editModeMarksReadAndDeletesTheSelectedMessages() throws Exception {
        View tab = tab("zhangsan", "123456");
        waitFor(() -> texts(tab, R.id.tv_msg_title).size() == 7);
        tab.findViewById(R.id.topbar_tv_right).performClick();
        SateMenu menu = tab.findViewById(R.id.sateMenu);
        // The menu's children only get click listeners once edit mode is on, so the clicks wait
        // for that.
        waitFor(() -> menu.getChildAt(1).hasOnClickListeners());
        menu.getChildAt(0).performClick();
        // With no row checked, child 3 only shows a toast and changes nothing.
        menu.getChildAt(3).performClick();
        assertEquals("请选择要操作的项！", ShadowToast.getTextOfLatestToast());

        // The first checkbox found belongs to the top row, the newest message, 1002.
        View row = (View) tab.findViewById(R.id.lv_message).findViewById(R.id.checkbox_msg).getParent();
        ((ViewGroup) row).findViewById(R.id.checkbox_msg).performClick();
        menu.getChildAt(3).performClick();
        waitFor(() -> "1".equals(stored("zhangsan", "1002").get("status").getAsString()));
        // Message 1001 is still unread, so only the checked row was marked.
        assertEquals("0", stored("zhangsan", "1001").get("status").getAsString());

        menu.getChildAt(4).performClick();
        menu.getChildAt(2).performClick();
        // Once every message is deleted, the empty-state view shows and the server's list is
        // empty.
        waitFor(() -> tab.findViewById(R.id.data_relative).getVisibility() == View.VISIBLE);
        assertEquals(0, server.data().getAsJsonObject("messages").getAsJsonArray("zhangsan").size());
        assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
    }
}
