/*
 * Shows short or long toasts from any thread. One static Toast is reused, so a new message
 * replaces the current text instead of queuing another toast. Calls made off the main thread are
 * posted to the application's current activity through runOnUiThread.
 */
package com.velnotia.dayrecord.common_utils;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnotia.dayrecord.NKApplication;

public class ToastUtils {
    private static Toast toast;

    public static void shortToast(String msg) {
        // Null or empty text is ignored; the resource-id variants have no such check.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg,Toast.LENGTH_SHORT);
        }
    }

    public static void shortToast(int msgId) {
        showToast(msgId,Toast.LENGTH_SHORT);
    }

    public static void longToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg,Toast.LENGTH_LONG);
        }
    }

    public static void longToast(int msgId) {
        showToast(msgId,Toast.LENGTH_LONG);
    }

    private static void showToast(final int msgId, final int duration) {
        // The toast must be built and shown on the main thread, so other threads hand the work to
        // the current activity.
        if (isMainThread()) {
            showToastInUIThread(msgId,duration);
        }else{
            NKApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastInUIThread(msgId,duration);
                }
            });
        }
    }

    private static void showToast(final String msg, final int duration) {
        if (isMainThread()) {
            showToastInUIThread(msg,duration);
        }else{
            NKApplication.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastInUIThread(msg,duration);
                }
            });
        }
    }

    private static void showToastInUIThread(String msg,int duration) {
        NLog.i("ToastUtils"+" showToastInUIThread"+"  toast:"+toast);
        // The first call fixes the duration, and later calls change only the text, so a long toast
        // requested after a short one keeps the short duration.
        if (toast == null) {
            toast = Toast.makeText(NKApplication.getInstance().getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    private static void showToastInUIThread(int msgId,int duration) {
        NLog.i("ToastUtils"+" showToastInUIThreadInt"+"  toast:"+toast);
        if (toast == null) {
            toast = Toast.makeText(NKApplication.getInstance().getApplicationContext(), msgId, duration);
        } else {
            toast.setText(msgId);
        }
        toast.show();
    }


    //判断是否是主线程
    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
