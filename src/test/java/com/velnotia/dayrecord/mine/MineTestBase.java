/*
 * Base for the "mine" tab tests: grants permissions, logs in with fixed credentials, builds
 * MainActivity through a controller kept in main so tests can pause and resume it, selects the
 * mine tab and stores MineFragment's view in mine. next, text, clickText and find then read and
 * drive screens, dialogs and popups.
 */
package com.velnotia.dayrecord.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.login.LoginActivity;
import com.velnotia.dayrecord.main.MainActivity;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 登录 zhangsan，打开主界面的“我的”标签 */
abstract class MineTestBase extends ServerTest {
    protected ActivityController<MainActivity> main;
    /** “我的”标签页的视图 */
    protected View mine;

    protected MainActivity openMine(String... permissions) throws Exception {
        // Permissions are granted before MainActivity is built because the tab checks them when it
        // resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText("123456");
        login.findViewById(R.id.form_login_btn).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // The controller is kept, not just the activity, so tests can drive the lifecycle later.
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main.get().findViewById(R.id.tab_mine).performClick();
        // Scans every fragment; if more than one is a MineFragment the last wins, and mine stays
        // null if none is.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        return main.get();
    }

    protected MainActivity openMine() throws Exception {
        // The default grants both storage and camera.
        return openMine(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** from 启动的下一个界面 */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Takes the next started intent and fails unless it targets cls.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    protected static String text(Activity a, int id) {
        // Searches the decor view so the top bar, which sits outside the content, is found too.
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 点击任一窗口（弹出菜单等）中写着 label 的视图 */
    protected static void clickText(String label) {
        // Searches every window's root, so popups in their own windows are reached; the first
        // match in window order is clicked.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = find(root, x -> x instanceof TextView && label.contentEquals(((TextView) x).getText()));
            if (v != null) {
                v.performClick();
                return;
            }
        }
        // Fails when no open window shows the label.
        throw new AssertionError("no view " + label);
    }

    /**
     * Pre-order depth-first search that returns the first view passing p, the root included, or
     * null.
     */
    protected static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
