/*
 * Tests the login screen against the test server from ServerTest. A correct account opens
 * MainActivity and stores the session and user fields in RP.user_info and the user preferences. A
 * wrong password toasts a failure, and an empty field sends no request. Other tests cover the
 * clear-name and show-password buttons, a remembered password filled in on a later screen, and an
 * expired session sending MainActivity back to login. open builds the activity through its
 * lifecycle, type fills both fields, and logIn clicks the button and waits for the next started
 * activity.
 */
package com.velnotia.dayrecord.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.main.MainActivity;
import com.velnotia.dayrecord.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

public class LoginActivityTest extends ServerTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.form_login_username)).setText(name);
        ((EditText) activity.findViewById(R.id.form_login_pwd)).setText(password);
    }

    /**
     * Returns the intent the screen started once the login reply arrives; the one-element array
     * lets the lambda keep what it polled.
     */
    private Intent logIn(final LoginActivity activity, String name, String password) throws Exception {
        type(activity, name, password);
        activity.findViewById(R.id.form_login_btn).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void rightAccountOpensMainAndSavesTheUser() throws Exception {
        LoginActivity activity = open();
        Intent next = logIn(activity, "zhangsan", "123456");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login finishes the login screen as well as starting MainActivity.
        assertTrue(activity.isFinishing());
        // The stored session holds the JSESSIONID cookie from the login reply.
        assertTrue(RP.user_info.session.contains("JSESSIONID"));
        assertEquals("10001", RP.user_info.user_id);
        // upload_url is the server's base url with /upload appended.
        assertEquals(server.baseUrl() + "/upload", RP.user_info.upload_url);
        assertEquals("张三", NKApplication.getInstance().spUserInfo.getString(RP.user_info.key_user_name2, ""));
        assertEquals("zhangsan", NKApplication.getInstance().spUserInfo.getString(RP.user_info.key_user_name, ""));
        // Setting MainActivity up from the returned intent checks that it starts with what login
        // passed.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void wrongPasswordShowsTheFailureToast() throws Exception {
        LoginActivity activity = open();
        type(activity, "zhangsan", "wrong");
        activity.findViewById(R.id.form_login_btn).performClick();
        // The failure toast shows while the screen stays open and the session stays empty.
        waitFor(() -> "登录失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("", RP.user_info.session);
    }

    @Test
    public void anEmptyFieldSendsNoRequest() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        // Counts every request to the login route; the error reply keeps any request that was sent
        // from logging in.
        server.routePublic("userLogin!mobileLoginNew.do", r -> {
            requests.incrementAndGet();
            return ReplacementServer.Reply.text("error");
        });
        LoginActivity activity = open();
        type(activity, "zhangsan", "");
        activity.findViewById(R.id.form_login_btn).performClick();
        // An empty password toasts at once, before any request.
        assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
        type(activity, "", "123456");
        activity.findViewById(R.id.form_login_btn).performClick();
        // The sleep gives a wrongly sent request time to reach the server, so a count of zero
        // means neither empty case sent one.
        Thread.sleep(200);
        assertEquals(0, requests.get());
    }

    @Test
    public void clearNameAndShowPassword() {
        LoginActivity activity = open();
        View delete = activity.findViewById(R.id.img_delete_name);
        // The clear button shows only while the name field has text.
        assertEquals(View.GONE, delete.getVisibility());
        type(activity, "zhangsan", "secret");
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.form_login_username)).getText().toString());
        assertEquals(View.GONE, delete.getVisibility());

        EditText password = activity.findViewById(R.id.form_login_pwd);
        activity.findViewById(R.id.img_show).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Showing the password puts the cursor at the end, position 6 for secret.
        assertEquals(6, password.getSelectionStart());
        activity.findViewById(R.id.img_show).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void rememberedPasswordIsPutBackOnTheNextLogin() throws Exception {
        LoginActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.cb_login)).setChecked(true);
        logIn(activity, "lisi", "123456");
        assertTrue(NKApplication.getInstance().spUserInfo.getBoolean(RP.user_info.key_rememberPassword, false));

        LoginActivity again = open();
        assertEquals("lisi", ((EditText) again.findViewById(R.id.form_login_username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.form_login_pwd)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_login)).isChecked());
    }

    @Test
    public void anExpiredSessionReturnsToLoginAndClosesTheOtherScreens() throws Exception {
        // The storage permission is granted before MainActivity starts, as on a phone that allowed
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next = logIn(open(), "zhangsan", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Waiting for the menu request means the session has been used once before it expires.
        waitFor(() -> main.get().hasRequestMenuList);
        server.expireSessions();
        // The message tab's request meets the expired session, which toasts the timeout, finishes
        // MainActivity and starts LoginActivity.
        main.get().findViewById(R.id.tab_message).performClick();
        waitFor(() -> main.get().isFinishing());
        assertEquals(main.get().getString(R.string.tip_user_timeout), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
