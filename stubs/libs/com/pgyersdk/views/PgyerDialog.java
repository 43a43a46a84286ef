/*
 * Stand-in for the Pgyer SDK's feedback dialog styling (no registry serves the SDK): keeps the
 * title colours that PgyFeedback's stand-in dialog uses.
 */
package com.pgyersdk.views;

import android.graphics.Color;

public class PgyerDialog {
    public static int titleBackgroundColor = Color.DKGRAY;
    public static int titleTextColor = Color.WHITE;

    public static void setDialogTitleBackgroundColor(String color) {
        titleBackgroundColor = Color.parseColor(color);
    }

    public static void setDialogTitleTextColor(String color) {
        titleTextColor = Color.parseColor(color);
    }
}
