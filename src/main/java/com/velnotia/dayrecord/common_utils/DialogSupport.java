/*
 * Manages one app-wide loading dialog held in static fields. createLoadingDialog builds the dialog
 * and records the activity, but the caller must store the returned dialog in loadingDialog,
 * because show, hide, isShown and destroy act only on that field. On the main thread these methods
 * act directly; from other threads they post to the UI thread through the stored activity. Off the
 * main thread with no stored activity, show and hide do nothing and isShown returns false.
 */
package com.velnotia.dayrecord.common_utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import com.velnotia.dayrecord.R;

/**
 * 弹出框
 *
 */
public class DialogSupport {

	/**
	 * Context from the latest createLoadingDialog call. It is used to post to the UI thread, and
	 * destroy clears it.
	 */
	private static AppCompatActivity mContext;
	/**
	 * The dialog that show, hide, isShown and destroy act on; callers set it, not
	 * createLoadingDialog.
	 */
	public static Dialog loadingDialog;

	public static Dialog createLoadingDialog(AppCompatActivity context) {
		return createLoadingDialog(context, null);
	}

	public static Dialog createLoadingDialog(final AppCompatActivity context,final String text) {

		// 首先得到整个View

		NLog.i("DialogSupport:createLoadingDialog context:"+context);
		
		mContext=context;
		
		View v = LayoutInflater.from(context).inflate(R.layout.view_loading,
				null);

		// The tip view is made visible only for non-empty text; otherwise it keeps its state from
		// the layout.
		if(!TextUtils.isEmpty(text)){
			TextView tv = (TextView) v.findViewById(R.id.txt_loading_tip);
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
		// 创建自定义样式dialog
		Dialog pDialog = new Dialog(context, R.style.loading_dialog);

		// With cancel and outside touch turned off, the back key handled by the listener below is
		// the only way for the user to close the dialog.
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);

		pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				NLog.i("pDialog onKey keyCode：" + keyCode);
				boolean canel=false;
				// Back cancels requests tagged with this dialog's context and then hides. Menu is
				// swallowed, and other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(context!=null)
						OkHttpUtils.get().cancelRequest(context);
					hide();
					canel=true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {

					canel=true;

				}
				return canel;
			}
		});
		pDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return pDialog;
	}

	public static Context getDialogContext(){
		return mContext;
	}
	
	public static void show() {
		NLog.i("DialogSupport:show=" + loadingDialog);
		if (isMainThread()) {
			if (loadingDialog != null){
				NLog.i("DialogSupport:main isShow=" + loadingDialog.isShowing());
				loadingDialog.show();
            }
		} else if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null){
						NLog.i("DialogSupport:post main isShow=" + loadingDialog.isShowing());
						loadingDialog.show();
                    }
				}
			});
		}
	}

	public static void hide() {
		NLog.i("DialogSupport:hide=" + loadingDialog+"\nmContext:"+mContext);
		if (isMainThread()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Blocks a worker-thread caller until the UI thread has run the check. If interrupted, it
	 * stops waiting, restores the interrupt flag and returns.
	 */
	public static boolean isShown() {
		NLog.i("DialogSupport:hide=" + loadingDialog+"\nmContext:"+mContext);
        // An array so the runnable can write to it. Off the main thread, the caller waits for
        // the posted check to finish.
        final boolean[] isShown = {false};
        final CountDownLatch latch = new CountDownLatch(1);
		if (isMainThread()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
                isShown[0] = true;
			}
		} else if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null && loadingDialog.isShowing()) {
                        isShown[0] = true;
					}
					latch.countDown();
				}
			});
			try {
				latch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
        return isShown[0];
	}
	
	/**
	 * Both fields are cleared only when a dialog is held; with loadingDialog already null,
	 * mContext keeps its value.
	 */
	public static void destroy(){
		NLog.i("DialogSupport:destroy=" + loadingDialog);
		if (loadingDialog != null) {
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = null;
			mContext = null;
		}
	}
	
	/**
	 * True when the calling thread's looper is the main looper; a thread without a looper gets
	 * null and so false.
	 */
	public static boolean isMainThread(){
		return Looper.getMainLooper() == Looper.myLooper();
	}
}
