/*
 * Logs in an employee who has no messages, then checks the push client registration the app sends
 * to the server. It then simulates two pushes: a message payload adds the message to the tab and
 * raises the unread count, and a login warning text wipes the saved login and finishes
 * MainActivity.
 */
package com.velnotia.dayrecord.message;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.server.MessageRoutes;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

public class PushTest extends MessageCenterTest {

    /**
     * The push registration stored for this employee, or null until the app has sent it.
     */
    private JsonObject client() {
        synchronized (server) {
            return server.data().getAsJsonObject("pushClients").getAsJsonObject("wangwu");
        }
    }

    @Test
    public void aPushReachesTheTabAndThePasswordWarningWipesTheLogin() throws Exception {
        View tab = tab("wangwu", "654321");
        waitFor(() -> tab.findViewById(R.id.data_relative).getVisibility() == View.VISIBLE);
        assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
        waitFor(() -> client() != null);
        String cid = PushManager.getInstance().getClientid(main);
        assertEquals(cid, client().get("CID").getAsString());
        assertEquals("android_wangwu", client().get("alias").getAsString());
        assertEquals(cid, NKApplication.getInstance().spUserInfo.getString("CID", ""));

        JsonObject m = MessageRoutes.send(server, "wangwu", "会议通知", "明天上午9点在三楼会议室召开项目周会。");
        // The server creates the message, and its content is pushed as UTF-8 bytes, as a real push
        // would deliver it.
        PushManager.getInstance().push(m.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        waitFor(() -> texts(tab, R.id.tv_msg_title).contains("会议通知"));
        assertEquals(View.GONE, tab.findViewById(R.id.data_relative).getVisibility());
        assertEquals(1, NKApplication.getInstance().unReadMsgCount);

        PushManager.getInstance().push("您的账号已在其他设备登录，如非本人操作建议修改密码".getBytes(StandardCharsets.UTF_8));
        // Every stored user value is cleared, not only the password.
        waitFor(() -> NKApplication.getInstance().spUserInfo.getAll().isEmpty());
        waitFor(main::isFinishing);
    }
}
