/*
 * Lets a grid's items be dragged. dispatchTouchEvent records on each press which position was hit
 * and where inside that item the finger landed. On its first call, move snapshots the item into a
 * bitmap shown in a floating window and hides the original through the adapter. After that, move
 * keeps the window under the finger and asks the adapter to reorder whenever the finger crosses
 * another position. onStopDrag removes the window, shows the hidden item and lets parentLayout
 * intercept touches again. Dragging works only after setEnable(true); showDeleteButton and
 * stopEdit turn the adapter's delete badges and the shake on and off.
 */
package com.velnotia.dayrecord.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.home.adapter.DragAdapter;
import com.velnotia.dayrecord.main.view.ScrollLayout;

/**
 * 可拖拽的九宫格（4列）：编辑状态下按住一项移动时，该项的截图随手指浮在窗口上，
 * 原位置隐藏；在本组内经过其他项时交换位置。放到其他组由HomeMoreMenuFragment根据浮动图的位置判断。
 */
public class DragGridView extends GridView {
    private static final String TAG = "DragGridView";
    private ScrollLayout parentLayout;
    /**
     * When true, showDeleteButton also starts the endless rotation shake.
     */
    private boolean needShake;
    //编辑状态才可拖拽
    private boolean enable;
    /**
     * Set only through setDrag and cleared by onStopDrag; this class never reads it for its own
     * decisions.
     */
    private boolean isDrag;
    /**
     * Adapter position being dragged. It is set on every press, moved to the crossed position
     * after each reorder, and is INVALID_POSITION when the press missed every item.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * Floating snapshot. It is non-null only between the first move of a drag and onStopDrag, and
     * move uses that to decide whether to create it.
     */
    private ImageView mDragImageView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    //按下点到该项左上角的距离
    private int mOffsetX;
    private int mOffsetY;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentLayout(ScrollLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void setNeedShake(boolean needShake) {
        this.needShake = needShake;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isDrag() {
        return isDrag;
    }

    public void setDrag(boolean drag) {
        isDrag = drag;
    }

    public ImageView getmDragImageView() {
        return mDragImageView;
    }

    public int getmDragPosition() {
        return mDragPosition;
    }

    public WindowManager.LayoutParams getmWindowLayoutParams() {
        return mWindowLayoutParams;
    }

    /**
     * 按下时记下按住的是哪一项（在触摸监听之前）
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs before the super call, so the position and offset are ready before any touch
            // listener calls move. Example: a press at (130, 70) on an item whose left and top are
            // (120, 40) gives offsets 10 and 30.
            mDragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            View item = getItemView(mDragPosition);
            if (item != null) {
                mOffsetX = (int) ev.getX() - item.getLeft();
                mOffsetY = (int) ev.getY() - item.getTop();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private View getItemView(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        // getChildAt counts visible children only, so the adapter position is shifted by the first
        // visible position. A position scrolled off screen yields null.
        return getChildAt(position - getFirstVisiblePosition());
    }

    /**
     * 拖动：第一次移动时生成浮动截图并隐藏原项，之后让截图跟随手指
     */
    public void move(MotionEvent ev, ScrollLayout scrollLayout) {
        if (!enable || mDragPosition == INVALID_POSITION) {
            return;
        }
        if (scrollLayout != null) {
            // Keeps the paging parent from taking over the gesture during a drag. onStopDrag
            // releases it through parentLayout, not through this argument.
            scrollLayout.requestDisallowInterceptTouchEvent(true);
        }
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        if (mDragImageView == null) {
            createDragImage(rawX, rawY);
        }
        // createDragImage returns without a view when the pressed item has no visible child, and
        // then nothing is moved.
        if (mDragImageView == null) {
            return;
        }
        // Keeps the finger at the same spot in the snapshot as when pressed. Example: finger at
        // raw (300, 500) with offsets (10, 30) puts the window at (290, 470).
        mWindowLayoutParams.x = rawX - mOffsetX;
        mWindowLayoutParams.y = rawY - mOffsetY;
        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
        //在本组内经过其他项时交换位置
        int[] location = new int[2];
        getLocationOnScreen(location);
        // pointToPosition works in this grid's own coordinates, so the grid's screen location is
        // subtracted from the raw point first.
        int over = pointToPosition(rawX - location[0], rawY - location[1]);
        if (over != INVALID_POSITION && over != mDragPosition && getAdapter() instanceof DragGridListener) {
            ((DragGridListener) getAdapter()).reorderItems(mDragPosition, over);
            // After the adapter moves the entry, the dragged item sits at over, so later moves
            // compare against this new position.
            mDragPosition = over;
        }
    }

    private void createDragImage(int rawX, int rawY) {
        View item = getItemView(mDragPosition);
        if (item == null) {
            return;
        }
        // Width and height are clamped to at least 1 because createBitmap rejects a zero size, for
        // example for an item that has not been laid out yet.
        int w = Math.max(item.getWidth(), 1);
        int h = Math.max(item.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        mDragImageView = new ImageView(getContext());
        mDragImageView.setImageBitmap(bitmap);
        //窗口布局之前已有该项的大小（放下时按其高度判断落在哪一组）
        mDragImageView.setLeft(0);
        mDragImageView.setTop(0);
        mDragImageView.setRight(w);
        mDragImageView.setBottom(h);
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowLayoutParams.width = w;
        mWindowLayoutParams.height = h;
        mWindowLayoutParams.alpha = 0.7f;
        // The overlay takes neither touches nor focus, so the finger's events keep reaching the
        // grid.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowLayoutParams.x = rawX - mOffsetX;
        mWindowLayoutParams.y = rawY - mOffsetY;
        // Kept in a field so move and onStopDrag update and remove the overlay through the same
        // WindowManager.
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
        ListAdapter adapter = getAdapter();
        // Hides the original cell, so only the floating copy is seen while dragging.
        if (adapter instanceof DragGridListener) {
            ((DragGridListener) adapter).setHideItem(mDragPosition);
        }
        NLog.i(TAG + ":createDragImage position:" + mDragPosition);
    }

    /**
     * 结束拖拽：移除浮动截图，显示隐藏的项
     */
    public void onStopDrag() {
        isDrag = false;
        if (mDragImageView != null) {
            // The window must be removed before the reference is dropped; otherwise the overlay
            // stays on screen with nothing left to remove it.
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }
        if (getAdapter() instanceof DragAdapter) {
            ((DragAdapter) getAdapter()).showHideView();
        }
        if (parentLayout != null) {
            parentLayout.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * 放下后的淡入动画
     */
    public void onStartAnimation() {
        // Fades the whole grid from 60% to full opacity over 200 ms.
        AlphaAnimation animation = new AlphaAnimation(0.6f, 1f);
        animation.setDuration(200);
        startAnimation(animation);
    }

    /**
     * 进入编辑状态：显示删除角标，需要时抖动
     */
    public void showDeleteButton() {
        if (getAdapter() instanceof DragAdapter) {
            ((DragAdapter) getAdapter()).setShowDelete(true);
        }
        if (needShake) {
            // Rocks the whole grid 1.5 degrees each way around its centre, reversing every 120 ms,
            // until clearAnimation in stopEdit ends it.
            RotateAnimation shake = new RotateAnimation(-1.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shake.setDuration(120);
            shake.setRepeatMode(Animation.REVERSE);
            shake.setRepeatCount(Animation.INFINITE);
            startAnimation(shake);
        }
    }

    /**
     * 退出编辑状态：隐藏删除角标，停止抖动
     */
    public void stopEdit() {
        // Also cancels a drop fade that is still running.
        clearAnimation();
        if (getAdapter() instanceof DragAdapter) {
            ((DragAdapter) getAdapter()).setShowDelete(false);
        }
    }
}
