/*
 * Opens messages from the tab into MessageDetailActivity, built from the intent MainActivity
 * started for a result. It checks the content shown, that opening a message marks it read, that
 * the unread count drops once the result is handed back, that a help message loads its page from
 * the test server, and both outcomes of delete.
 */
package com.velnotia.dayrecord.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

public class MessageDetailActivityTest extends MessageCenterTest {

    private Intent intent;

    /**
     * Waits for the title to show, clicks its row, and keeps the intent in a field so the test can
     * later hand a result back for it.
     */
    private MessageDetailActivity open(View tab, String title) throws Exception {
        waitFor(() -> texts(tab, R.id.tv_msg_title).contains(title));
        click(tab, title);
        intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aMessageShowsAndIsMarkedReadAndAHelpMessageLoadsItsPage() throws Exception {
        View tab = tab("zhangsan", "123456");
        MessageDetailActivity detail = open(tab, "周报审批待处理");
        assertEquals("周报审批待处理", text(detail, R.id.topbar_title));
        assertEquals("2024-05-20 14:05:12", text(detail, R.id.tv_time_message_detail));
        assertEquals("李四提交了第21周周报，请及时审批。", text(detail, R.id.tv_content_message_detail));
        waitFor(() -> "1".equals(stored("zhangsan", "1002").get("status").getAsString()));
        detail.findViewById(R.id.topbar_btn_left).performClick();
        assertTrue(detail.isFinishing());
        // Finishing does not deliver a result here; handing it back makes MainActivity refresh,
        // and the unread count goes from 2 to 1.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> NKApplication.getInstance().unReadMsgCount == 1);

        detail = open(tab, "如何上传单据");
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/CISP_WEB/help/upload_help.html", url);
        // Fetches the page over HTTP; the "\\A" delimiter makes the whole stream a single token.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("在首页点击“单据上传”"));
    }

    @Test
    public void deleteFromTheDetailScreen() throws Exception {
        View tab = tab("zhangsan", "123456");
        MessageDetailActivity detail = open(tab, "考勤异常");
        detail.findViewById(R.id.button_delete_message_detail).performClick();
        // A successful delete finishes the screen, and the server no longer holds the message.
        waitFor(detail::isFinishing);
        assertNull(stored("zhangsan", "1003"));
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // After the result is handed back the list reloads, one row shorter.
        waitFor(() -> texts(tab, R.id.tv_msg_title).size() == 6);
        assertFalse(texts(tab, R.id.tv_msg_title).contains("考勤异常"));
    }

    @Test
    public void deletingAMessageAlreadyGoneToastsTheReplyAndStays() throws Exception {
        MessageDetailActivity detail = open(tab("lisi", "123456"), "考勤异常");
        // Removes the message on the server behind the app's back; equality finds the same object
        // that stored returns.
        synchronized (server) {
            server.data().getAsJsonObject("messages").getAsJsonArray("lisi").remove(stored("lisi", "2002"));
        }
        detail.findViewById(R.id.button_delete_message_detail).performClick();
        waitFor(() -> "消息不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        // On the server's refusal, the screen shows the server's reply and stays open.
        assertFalse(detail.isFinishing());
    }
}
