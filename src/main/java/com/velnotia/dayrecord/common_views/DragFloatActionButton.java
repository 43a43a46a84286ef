package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velnotia.dayrecord.NKApplication;

/**
 * 可拖动的悬浮按钮：拖动时移动所在窗口，轻点时回调OnSpeakListener
 */
public class DragFloatActionButton extends ImageView {
    private OnSpeakListener onSpeakListener;
    private int originWidth;
    private float downX, downY;
    private int startX, startY;
    private boolean moved;

    public interface OnSpeakListener {
        void onSpeakListener();
    }

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public void setOnSpeakListener(OnSpeakListener onSpeakListener) {
        this.onSpeakListener = onSpeakListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = NKApplication.getInstance().getMywmParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                if (Math.abs(dx) > originWidth / 10 || Math.abs(dy) > originWidth / 10) {
                    moved = true;
                }
                if (moved) {
                    params.x = startX + dx;
                    params.y = startY + dy;
                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    wm.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && onSpeakListener != null) {
                    onSpeakListener.onSpeakListener();
                }
                break;
        }
        return true;
    }
}
