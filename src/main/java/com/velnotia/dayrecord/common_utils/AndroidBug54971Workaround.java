/*
 * Helpers for devices with an on-screen navigation bar. One reads the system's
 * config_showNavigationBar flag; the other keeps a view's height equal to the bottom edge of the
 * visible window area, so content above the keyboard stays reachable.
 */
package com.velnotia.dayrecord.common_utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velnotia.dayrecord.NKApplication;

/**
 * 有虚拟导航栏时，输入法弹出后按可见区域调整内容高度（Android bug 5497）
 */
public class AndroidBug54971Workaround {

    public static boolean checkDeviceHasNavigationBar() {
        Resources res = NKApplication.getInstance().getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the platform has no such resource, which is read as no
        // navigation bar.
        return id > 0 && res.getBoolean(id);
    }

    public static void assistActivity(final View content) {
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Kept per listener, so each assisted view tracks its own previous height; it starts
            // at 0, which forces one resize on the first layout unless the bottom edge is 0.
            private int usableHeightPrevious;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int usableHeight = r.bottom;
                if (usableHeight != usableHeightPrevious) {
                    ViewGroup.LayoutParams params = content.getLayoutParams();
                    // Using the bottom edge as the height assumes the view starts at the top of
                    // the screen.
                    params.height = usableHeight;
                    content.requestLayout();
                    usableHeightPrevious = usableHeight;
                }
            }
        });
    }
}
