package com.velnotia.dayrecord.common_utils;

import android.app.Activity;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
