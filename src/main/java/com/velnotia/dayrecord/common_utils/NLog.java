/*
 * Thin wrappers over android.util.Log that write under the tag "NLog" at info, error, warning and
 * debug level, and stay silent when BuildConfig.buildType is 1.
 */
package com.velnotia.dayrecord.common_utils;

import android.util.Log;

import com.velnotia.dayrecord.BuildConfig;

public class NLog {
    static boolean release = BuildConfig.buildType == 1;
    static String tag = "NLog";

    public static void i(String s) {
        if (!release) {
            Log.i(tag, s);
        }
    }

    public static void e(String s) {
        if (!release) {
            Log.e(tag, s);
        }
    }

    public static void w(String s) {
        if (!release) {
            Log.w(tag, s);
        }
    }

    public static void d(String s) {
        if (!release) {
            Log.d(tag, s);
        }
    }
}
