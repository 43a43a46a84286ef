package com.velnotia.dayrecord.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.common_utils.DoubleClickUtils;
import com.velnotia.dayrecord.login.LoginActivity;
import com.velnotia.dayrecord.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Login → MainActivity, whose first tab is home, as the app reaches it; a tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public abstract class HomeTest extends ServerTest {
    protected MainActivity main;

    private LoginActivity logIn(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText(password);
        login.findViewById(R.id.form_login_btn).performClick();
        return login;
    }

    protected MainActivity main(String name, String password) throws Exception {
        // the mine tab asks for storage when it resumes with the others
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = logIn(name, password);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        return main;
    }

    /** Like waitFor, but lets the clock run on (the home page polls every 50 ms). */
    protected static void waitTicking(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** A finger's tap on the grid's item at this position (the grids act on ACTION_UP). */
    public static void tap(GridView grid, int position) {
        DoubleClickUtils.initLastClickTime();
        View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
    }

    /** A touch at (x, y) in the view; its raw coordinates are the screen's. */
    protected static void touch(View v, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x + at[0], y + at[1], 0);
        e.setLocation(x, y);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the grid shows, in order. */
    protected static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.form_main_function_item_text)).getText().toString());
        }
        return out;
    }

    /** The screen the intent opens, with the role or mode it is given. */
    protected static String screenOf(Intent next) {
        String extra = next.hasExtra("currentRole") ? " " + next.getStringExtra("currentRole")
                : next.hasExtra("mode") ? " " + next.getIntExtra("mode", 0) : "";
        return next.getComponent().getShortClassName() + extra;
    }

    protected GridView grid(int id) {
        return (GridView) main.findViewById(id);
    }

    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Through the more menu, as a user would: every item of its third grid goes to the home grid. */
    protected void addFromMoreMenu(int... positions) throws Exception {
        tap(grid(R.id.form_main_function_grid2), grid(R.id.form_main_function_grid2).getChildCount() - 1);
        View sheet = main.findViewById(R.id.scroll_down_layout_menu);
        waitTicking(() -> sheet.getVisibility() == View.VISIBLE && sheet.getScrollY() == 0);
        main.findViewById(R.id.tvHomeMoreMenuEdit).performClick();
        for (int p : positions) {
            tap(grid(R.id.more_menu_grid3), p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        main.findViewById(R.id.btn_more_menu_bottom_close).performClick();
        waitTicking(() -> sheet.getVisibility() == View.GONE);
    }
}
