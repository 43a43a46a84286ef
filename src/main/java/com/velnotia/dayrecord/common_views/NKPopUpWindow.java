/*
 * Wraps an Android PopupWindow whose size and entry animation are fixed by one of three type
 * constants when it is built. Callers show it either dropped down below an anchor or pinned to the
 * bottom of a parent, then query or close it through isShow and dismissWindow. The nested subclass
 * stretches drop-down windows on newer platforms so they fill the space below their anchor.
 */
package com.velnotia.dayrecord.common_views;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;

public class NKPopUpWindow {

    /**
     * NORMAL, or any value other than TOP_RIGHT and BOTTOM, gives a window that matches its parent
     * in both width and height.
     */
    public static final int NORMAL = -1;
    //如果弹出pop window宽和高比较小的话，适用点击按钮在其右侧的弹出样式
    public static final int TOP_RIGHT = 1;
    //如果弹窗宽和高比较大的话，适用点击按钮在其底部的弹出样式
    public static final int BOTTOM = 2;
    private static final String TAG = "NKPopUpWindow";

    public PopupWindowEX mPopupWindow;


    public NKPopUpWindow(View showPupWindow, int window_type) {
        if (mPopupWindow == null) {

            mPopupWindow = initPopuWindow(showPupWindow, window_type);

            // Only BOTTOM slides in from below; TOP_RIGHT, NORMAL and any other type use the top
            // animation.
            if (BOTTOM == window_type) {
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_from_bottom);

            } else {
                mPopupWindow.setAnimationStyle(R.style.popwin_anim_from_top);
            }

        }


    }

    public void showAsDropDown(View spinner_layout) {
        Log.i(TAG, "showAsDropDown========");

        mPopupWindow.showAsDropDown(spinner_layout);

    }

    public void showPopFromBottom(View parent) {

        NLog.i("NKPopUpWindow:showPopFromBottom   parent.getTop():" + parent.getTop() + ";parent.getBottom():" + parent.getBottom());
        // Here parent only supplies the window token; Gravity.BOTTOM with zero offsets puts the
        // popup at the bottom edge of that window.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public static PopupWindowEX initPopuWindow(View view, int window_type) {


        PopupWindowEX mPopupWindow = new PopupWindowEX(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (TOP_RIGHT == window_type) {

            mPopupWindow = new PopupWindowEX(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else if (BOTTOM == window_type) {

            mPopupWindow = new PopupWindowEX(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A fully transparent background lets the content view show without a frame; the window
        // takes touches on itself, but it does not take focus and is not set to react to outside
        // touches.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(false);


        return mPopupWindow;
    }


    public boolean isShow() {

        // The null check means this can be called at any time; it is true only while the window is
        // on screen.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismissWindow() {
        if (isShow()) {

            mPopupWindow.dismiss();
        }

    }

    static class PopupWindowEX extends PopupWindow {
        public PopupWindowEX(View contentView, int width, int height) {
            super(contentView, width, height);
        }

        @Override
        public void showAsDropDown(View anchor) {
            // 7.0 兼容
            if (Build.VERSION.SDK_INT >= 24) {
                // Example: a display height of 1920 px and an anchor whose visible part ends at y
                // = 300 give a window height of 1620, filling the space below the anchor.
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                setHeight(height);
            }
            super.showAsDropDown(anchor);
        }


    }


}
