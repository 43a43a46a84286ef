/*
 * Drives a real login through LoginActivity, builds MainActivity from the intent that login
 * starts, and checks what the main screen does with the test server's data. It covers the update
 * dialog, downloading and installing the APK, cancelling a forced update, and the floating button
 * that opens the feedback dialog. release must run before main(), because the update check sees
 * the server's version list only as it stands after login. version(i) reads an entry back so a
 * test can check its download counter, and shows searches a dialog's view tree for a text.
 */
package com.velnotia.dayrecord.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.common_utils.DragFloatActionButtonUtil;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.login.LoginActivity;
import com.velnotia.dayrecord.main.util.NewDownloadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.lang.reflect.Field;

/** What MainActivity starts after login: the update check and the floating feedback button. */
public class MainActivityTest extends ServerTest {

    /**
     * Logs in with fixed credentials, waits until LoginActivity starts its next screen, and builds
     * MainActivity from that exact intent so whatever login put in it is kept.
     */
    private MainActivity main() throws Exception {
        // the mine tab asks for storage when it resumes with the others
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.form_login_username)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.form_login_pwd)).setText("123456");
        login.findViewById(R.id.form_login_btn).performClick();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // one-element array the first time it is non-null rather than asking twice.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** The server gets a newer version (forced or not), as a release would add it. */
    private void release(String updateType) {
        JsonObject v = new JsonObject();
        v.addProperty("versionName", "3.0.4");
        v.addProperty("desc", "新增版本更新提示");
        v.addProperty("updateType", updateType);
        v.addProperty("size", 51200);
        v.addProperty("downloads", 0);
        // The entry is appended at the end of the list; after one release the tests read it back
        // as version(3).
        server.data().getAsJsonObject("appUpdate").getAsJsonArray("versions").add(v);
    }

    private JsonObject version(int i) {
        return server.data().getAsJsonObject("appUpdate").getAsJsonArray("versions").get(i).getAsJsonObject();
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        release("0");
        MainActivity main = main();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新增版本更新提示", shadowOf(dialog).getMessage().toString());
        // NewDownloadUtil keeps the download path of the first test of this JVM: the external
        // storage (the FileProvider's root) is put back there
        Field path = NewDownloadUtil.class.getDeclaredField("APK_SAVE_PATH");
        path.setAccessible(true);
        // The storage root is set two directory levels above the saved APK path, so the downloaded
        // file falls under the directory the FileProvider serves and the install intent can get a
        // content URI for it.
        ShadowEnvironment.setExternalStorageDirectory(new File((String) path.get(null)).getParentFile().getParentFile().toPath());
        // The positive button starts the download; the test then polls for the install intent that
        // follows it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.velnotia.dayrecord.fileprovider", install[0].getData().getAuthority());
        // The server counts a download once for the version that was fetched.
        assertEquals(1, version(3).get("downloads").getAsInt());
    }

    @Test
    public void theSameVersionShowsNothing() throws Exception {
        MainActivity main = main();
        // No dialog is expected, so the test cannot wait for one; it waits for the menu request
        // instead.
        waitFor(() -> main.hasRequestMenuList);
        Thread.sleep(300);
        // The sleep lets background work finish and the idle runs anything it posted, so a late
        // dialog would show before the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, version(2).get("downloads").getAsInt());
    }

    @Test
    public void cancellingAForcedUpdateClosesTheAppAndForgetsThePassword() throws Exception {
        release("1");
        MainActivity main = main();
        // The forced type set by release("1") reaches the app's server info at login.
        assertEquals("1", RP.server_info.update_type);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // The "?" default tells a removed key apart from an empty one; the password must be stored
        // as an empty string.
        assertEquals("", NKApplication.getInstance().spUserInfo.getString(RP.user_info.key_password, "?"));
    }

    @Test
    public void theFloatingButtonOpensTheFeedbackDialog() throws Exception {
        main();
        // floatActionButton is private, so it is read by reflection from the utility's shared
        // instance.
        Field f = DragFloatActionButtonUtil.class.getDeclaredField("floatActionButton");
        f.setAccessible(true);
        View button = (View) f.get(DragFloatActionButtonUtil.get());
        assertTrue(button.isAttachedToWindow());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag, so the button
        // handles it as a click.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        assertTrue(shows(feedback.getWindow().getDecorView(), "意见反馈"));
    }

    /**
     * Depth-first search; a view that is not a ViewGroup ends the loop at once.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
