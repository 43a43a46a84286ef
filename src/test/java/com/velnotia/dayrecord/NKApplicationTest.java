/*
 * Checks what the application does at start under Robolectric. It installs CrashHandler as the
 * default handler, empties the PicInfo table and makes the launcher resolve to LoginActivity. It
 * also checks that the first-run check follows the stored version, and that a crash on a
 * background thread ends up as a log file. The tests read and write shared preferences and the
 * crash directory through RP.
 */
package com.velnotia.dayrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.velnotia.dayrecord.common_utils.CrashHandler;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.SQLO;
import com.velnotia.dayrecord.imageupload.bean.PicInfo;
import com.velnotia.dayrecord.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NKApplicationTest {

    @Test
    public void startRunsEveryStepAndTheLauncherShowsTheLoginForm() throws Exception {
        NKApplication app = (NKApplication) RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // Startup clears the table on its own schedule, so the main looper is run until no PicInfo
        // rows remain, for at most ten seconds.
        ServerTest.waitFor(() -> SQLO.getCount(PicInfo.class) == 0);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the layout and the
        // login button text exist before they are read.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("登录", ((Button) login.findViewById(R.id.form_login_btn)).getText().toString());
    }

    @Test
    public void firstRunWipesTheOldLoginUntilTheVersionIsStored() {
        NKApplication app = (NKApplication) RuntimeEnvironment.getApplication();
        // A fresh application has no stored version, so it counts as a first run.
        assertTrue(app.isFirstInApp());
        RP.user_info.savaKeyValue(RP.user_info.key_user_name, "zhangsan");
        app.setFirstInApp();
        assertFalse(app.isFirstInApp());
        // Overwriting the stored version makes the check true again, which shows it compares
        // against what setFirstInApp wrote.
        app.spFirstInApp.edit().putString("version", "1.0").commit();
        assertTrue(app.isFirstInApp());
        // The saved user name must read back as empty afterwards, so the wipe reaches the
        // user_info preferences.
        app.cleanApplicationData();
        assertEquals("", RP.user_info.getValueByKey(RP.user_info.key_user_name));
    }

    @Test
    public void anUncaughtExceptionIsWrittenUnderTheCrashDir() throws Exception {
        // Bugly wraps the handler at every app start of this JVM; on a phone there is one start.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Re-initialising makes CrashHandler the default again after the reset above, so the
        // thread's exception reaches it.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom in the test");
        });
        thread.start();
        // join() returns only after the thread has died, by which time its uncaught exception has
        // already been handled on that thread.
        thread.join();
        File[] logs = new File(RP.local_info.CRASH_DIR).listFiles();
        // Exactly one log file is expected, which relies on the crash directory starting empty for
        // this test.
        assertEquals(1, logs.length);
        String text = new String(java.nio.file.Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(text.contains("boom in the test"));
    }
}
