/*
 * Adds a draggable 150-pixel button as a floating system window at the top right of the screen,
 * and its listener callback opens the Pgyer feedback dialog. get returns one lazily created
 * instance. initFloatButton adds the window only while the application flag hasShowFloatButton is
 * unset and then sets it. removeFloatButton takes the window off again without resetting that
 * flag.
 */
package com.velnotia.dayrecord.common_utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.DragFloatActionButton;
import com.pgyersdk.feedback.PgyFeedback;
import com.pgyersdk.views.PgyerDialog;

public class DragFloatActionButtonUtil {
    private static DragFloatActionButtonUtil instance;
    private DragFloatActionButton floatActionButton;
    private WindowManager.LayoutParams wmParams;
    private WindowManager wm;

    public static DragFloatActionButtonUtil get(){
        if(instance==null){
            instance = new DragFloatActionButtonUtil();
        }
        return instance;
    }

    public void initFloatButton(final Context context) {
        NLog.i("initFloatButton =hasShowFloatButton:"+ NKApplication.getInstance().hasShowFloatButton);
        // The flag lives on the application object, so a later call from any activity adds no
        // second window while it stays set.
        if(!NKApplication.getInstance().hasShowFloatButton){
            NKApplication.getInstance().hasShowFloatButton = true;
            NLog.i("initFloatButton  Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            wm = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // 获取屏幕宽、高用
            int widthPixels = dm.widthPixels;
            wmParams = NKApplication.getInstance().getMywmParams();
            // TYPE_TOAST is used from API 19 and TYPE_PHONE below. The flags below keep the window
            // from taking focus or blocking touches outside its bounds.
            if (Build.VERSION.SDK_INT >= 19) {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;// 设置window type
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
            // With left-top gravity, an x of screen width minus the 150-pixel window width puts
            // the button flush with the right edge, 110 pixels down.
            wmParams.x = widthPixels - 150;
            wmParams.y = 110;
            wmParams.width = 150;
            wmParams.height = 150;

            // Built on the application context so the view is not tied to one activity, while the
            // click callback keeps the context passed in for showing the dialog.
            floatActionButton = new DragFloatActionButton(context.getApplicationContext());
            floatActionButton.setBackgroundResource(R.drawable.btn_picpick_normal);
            floatActionButton.setOriginWidth(150);
            wm.addView(floatActionButton, wmParams);

            floatActionButton.setOnSpeakListener(new DragFloatActionButton.OnSpeakListener() {
                @Override
                public void onSpeakListener() {
                    if(context != null){
                        PgyFeedback.getInstance().showDialog(context);
                        PgyerDialog.setDialogTitleBackgroundColor("#ff0000");
                        PgyerDialog.setDialogTitleTextColor("#ffffff");
                    }
                }
            });
        }

    }

    /**
     * Does nothing if initFloatButton never created the button on this instance.
     */
    public void removeFloatButton(){
        if (floatActionButton != null){
            wm.removeView(floatActionButton);
        }
    }
}
