/*
 * Checks the first-start guide, which is a MaskView on MainActivity's decor view. The test logs in
 * with remember checked, clicks through all five guide screens and confirms the first-in flag is
 * cleared. It then re-runs the application's onCreate, logs in again with the remembered password,
 * and checks that no guide appears.
 */
package com.velnotia.dayrecord.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.home.view.MaskView;
import com.velnotia.dayrecord.login.LoginActivity;
import com.velnotia.dayrecord.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeGuideTest extends HomeTest {

    /**
     * Only the decor view's direct children are searched; null means the guide has been removed.
     */
    private MaskView mask() {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaskView) {
                return (MaskView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theGuideShowsOnTheFirstStartOnly() throws Exception {
        // A separate login is used here, instead of HomeTest's, so that the remember checkbox can
        // be ticked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        login.findViewById(R.id.form_login_btn).performClick();
        final Intent[] next = new Intent[1];
        // The array lets the lambda store the intent it finds while waitFor polls.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        waitTicking(() -> mask() != null);
        TextView tip = mask().findViewById(R.id.tv_mask_view_bottom);
        assertEquals("增加导航工具栏，可自定义放置四个常用功能按钮。", tip.getText().toString());
        // Clicks for screens 2 to 5 each leave the mask in place; the fifth screen's text appears
        // at the top.
        for (int step = 2; step <= 5; step++) {
            mask().performClick();
            assertTrue("step " + step, mask() != null);
        }
        assertEquals("通过自定义首页功能区可以配置导航工具栏和常用功能区按钮。",
                ((TextView) mask().findViewById(R.id.tv_mask_view_top)).getText().toString());
        // A click on the last screen removes the mask.
        mask().performClick();
        assertNull(mask());
        assertFalse(NKApplication.getInstance().isFirstInApp());

        // the second start: nothing is wiped, the password is remembered and no guide shows
        main.finish();
        // Running onCreate again on the same application acts as the second start; the stored user
        // name must still be there afterwards.
        NKApplication.getInstance().onCreate();
        assertEquals("zhangsan", RP.user_info.user_name);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticking remember on the first login is what fills in the password here.
        assertEquals("123456", ((EditText) again.findViewById(R.id.form_login_pwd)).getText().toString());
        again.findViewById(R.id.form_login_btn).performClick();
        waitFor(() -> (next[0] = shadowOf(again).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        waitTicking(() -> main.hasRequestMenuList);
        // Twenty 50 ms steps give the page one second of looper time, so a late guide would appear
        // before the null check.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertNull(mask());
    }
}
