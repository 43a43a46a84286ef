/*
 * Implements a vertical wheel picker over a list of strings. onDraw paints the selected item at
 * the centre and its neighbours above and below, shifted by the drag offset mMoveLen. onTouchEvent
 * adds finger movement to that offset and steps the selection each time the offset passes half an
 * item. On release, an animation brings the offset back to zero. setData and setSelected reset the
 * offset, and getSelected reads the current item.
 */
package com.velnotia.dayrecord.common_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：选中项显示在中间，上下各显示两项，越远字越小越淡。
 * 上下拖动换选中项，拖过半个条目高度就换到相邻一项；到第一项或最后一项后不再循环。
 */
public class PickerView extends View {
    /**
     * The view height is split into this many item slots.
     */
    private static final int SHOW_COUNT = 5;
    private ArrayList<String> mDataList = new ArrayList<>();
    /**
     * Index into mDataList. It stays 0 while the list is empty, and getSelected handles that case.
     */
    private int mCurrentSelected;
    /**
     * 内容随手指的偏移，正数向下
     */
    private float mMoveLen;
    private float mLastDownY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mBackAnimator;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public void setData(ArrayList<String> datas) {
        // The caller's list is kept, not copied, and the selection resets to the first item.
        mDataList = datas;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        // Out-of-range indexes are ignored and leave the selection unchanged.
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    public String getSelected() {
        // Returns an empty string when there is no data.
        return mDataList.isEmpty() ? "" : mDataList.get(mCurrentSelected);
    }

    private float itemHeight() {
        // Before layout the height is 0, so a 40dp item height is used for any drag that arrives
        // early.
        return getHeight() > 0 ? (float) getHeight() / SHOW_COUNT : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        // 5 / 2 is 2, so i runs from -3 to 3. That is one extra item beyond each visible edge, so
        // items sliding in during a drag are already drawn.
        for (int i = -SHOW_COUNT / 2 - 1; i <= SHOW_COUNT / 2 + 1; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = getHeight() / 2f + i * itemHeight + mMoveLen;
            // 离中心越远，字越小越淡
            float scale = Math.max(0, 1 - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f + itemHeight));
            mPaint.setTextSize(itemHeight * (0.3f + 0.3f * scale));
            // Alpha ranges from 80 at the edges to 255 at the centre.
            mPaint.setAlpha((int) (80 + 175 * scale));
            float baseline = y - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBackAnimator != null) {
                    mBackAnimator.cancel();
                }
                mLastDownY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the movement since the last event is added, because mLastDownY is updated
                // on every move.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float half = itemHeight() / 2;
                // 向下拖过半项换到上一项，向上拖过半项换到下一项；两端停住
                while (mMoveLen > half) {
                    if (mCurrentSelected == 0) {
                        mMoveLen = half;
                        break;
                    }
                    mCurrentSelected--;
                    mMoveLen -= itemHeight();
                }
                while (mMoveLen < -half) {
                    if (mCurrentSelected == mDataList.size() - 1) {
                        mMoveLen = -half;
                        break;
                    }
                    mCurrentSelected++;
                    mMoveLen += itemHeight();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 选中项已定，内容回到正中
                mBackAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
                mBackAnimator.setDuration(200);
                mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mMoveLen = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mBackAnimator.start();
                break;
        }
        // Every event is consumed, so the picker keeps the whole gesture once it gets ACTION_DOWN.
        return true;
    }
}
