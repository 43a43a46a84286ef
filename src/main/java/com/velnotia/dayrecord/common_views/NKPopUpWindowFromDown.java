/*
 * Holds a parent view and a content view, and builds the popup lazily on the first show call, so
 * setInnerView must be called before that first show. The type asked for by that first call fixes
 * the popup's size and animation. Later calls with another type reuse the same popup and change
 * only how it is positioned.
 */
package com.velnotia.dayrecord.common_views;

import android.util.Log;
import android.view.View;

public class NKPopUpWindowFromDown {
    public NKPopUpWindow mPopupWindow;
    private final View parentView;
    /**
     * Content shown inside the popup; it stays null until setInnerView is called.
     */
    private View innerView;//弹出
    private static final String TAG = "NKPopUpWindowFromDown";

    public NKPopUpWindowFromDown(View view) {
        this.parentView = view;
    }

    public void setInnerView(View view) {
        innerView = view;
    }


    public void showpopUpWindow() {
        Log.i(TAG, "showpopUpWindow========");
        if (mPopupWindow == null) {
            mPopupWindow = new NKPopUpWindow(innerView, NKPopUpWindow.BOTTOM);
        }
        mPopupWindow.showPopFromBottom(parentView);

    }


    /**
     * BOTTOM pins the popup to the bottom of parentView's window; TOP_RIGHT and every other value
     * drop it down below parentView.
     */
    public void showpopUpWindowFrom(int fromType) {
        Log.i(TAG, "showpopUpWindowFrom=======direction=" + fromType);
        if (NKPopUpWindow.BOTTOM == fromType) {
            if (mPopupWindow == null) {
                mPopupWindow = new NKPopUpWindow(innerView, NKPopUpWindow.BOTTOM);
            }
            mPopupWindow.showPopFromBottom(parentView);
        } else if (NKPopUpWindow.TOP_RIGHT == fromType) {
            if (mPopupWindow == null) {
                mPopupWindow = new NKPopUpWindow(innerView, NKPopUpWindow.TOP_RIGHT);
            }
            mPopupWindow.showAsDropDown(parentView);

        } else {
            if (mPopupWindow == null) {
                mPopupWindow = new NKPopUpWindow(innerView, NKPopUpWindow.NORMAL);
            }
            mPopupWindow.showAsDropDown(parentView);
        }
    }

    public boolean isShow() {

        return mPopupWindow != null && mPopupWindow.isShow();
    }

    public void dismissWindow() {

        if (mPopupWindow != null) {
            mPopupWindow.dismissWindow();
        }

    }


}
