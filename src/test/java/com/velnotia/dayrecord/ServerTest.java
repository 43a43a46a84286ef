package com.velnotia.dayrecord;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velnotia.dayrecord.common_utils.CrashHandler;
import com.velnotia.dayrecord.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Base of the tests that talk to the replacement server: a fresh server for each test, and the
 * dayrecord.server setting pointing the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ReplacementServer server;

    @Before
    public void startServer() {
        // Bugly, which the app starts, ends the JVM on an uncaught exception of another thread;
        // here the app's own CrashHandler alone takes it, and the test fails on its own.
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        server = ReplacementServer.start(0);
        System.setProperty("dayrecord.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("dayrecord.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
