/*
 * Provides a row that slides left to reveal a menu placed to the right of its content. It does
 * this by scrolling itself between 0 and the menu's width. onInterceptTouchEvent takes a gesture
 * from the children once it is clearly horizontal, or when the row is open and the touch lands on
 * the content. onTouchEvent drags the scroll position and, on release, animates it either fully
 * open or closed with smoothScrollTo. A static set shared by all instances holds the rows
 * registered with addSwipeView. Opening one row closes the others, and shrinkAllView closes them
 * all.
 */
package com.velnotia.dayrecord.common_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 左滑菜单行：第一个子视图是内容，占满整行；第二个子视图是菜单，排在内容右侧。
 * 向左滑动露出菜单，松手时滑过菜单宽度一半则展开，否则收起；展开一行时收起其它已登记的行。
 */
public class SwipeLayout extends ViewGroup {
    /**
     * 已登记的行（弱引用，列表回收的行不会被留住）
     */
    private static final Set<SwipeLayout> swipeViews = Collections.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());

    /**
     * The minimum finger travel, in pixels, before a move counts as a drag.
     */
    private final int mTouchSlop;
    /**
     * mDownX and mDownY mark where the gesture began. mLastX holds the previous x for incremental
     * scrolling.
     */
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 登记一行，以便 shrinkAllView 一并收起
     */
    public static void addSwipeView(SwipeLayout swipeLayout) {
        if (swipeLayout != null) {
            swipeViews.add(swipeLayout);
        }
    }

    /**
     * 收起所有展开的行
     */
    public static void shrinkAllView() {
        // Loops over a copy of the set, not the set itself.
        for (SwipeLayout swipeLayout : new ArrayList<>(swipeViews)) {
            swipeLayout.smoothScrollTo(0);
        }
    }

    private int menuWidth() {
        // Returns 0 when there is no menu child, which keeps the row from opening.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // Under an UNSPECIFIED width the row takes the content's width; otherwise it takes the
        // full offered width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu width comes from its own layout params with no parent limit, and its height
            // is forced to the content's height.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Content fills the row. The menu sits just past the right edge and comes into view as
        // scrollX grows.
        getChildAt(0).layout(0, 0, width, b - t);
        if (getChildCount() > 1) {
            getChildAt(1).layout(width, 0, width + menuWidth(), b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                // 展开时点在内容上：拦下来，抬起时收起
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The drag is claimed only when the horizontal move exceeds both the slop and the
                // vertical move, so vertical scrolling still reaches the parent.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed ACTION_DOWN, so the row tracks the gesture
                // itself.
                mDownX = mLastX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger left increases scrollX. The result is clamped to
                    // 0..menuWidth, so the row never scrolls past either end.
                    int scrollX = (int) (getScrollX() + mLastX - event.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), scrollX)), 0);
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Opens only past half the menu width, using integer division. With a 160 px menu,
                // scrollX 81 opens the row and 80 closes it.
                if (mDragging && getScrollX() > menuWidth() / 2) {
                    // Only rows registered through addSwipeView are closed here.
                    for (SwipeLayout other : new ArrayList<>(swipeViews)) {
                        if (other != this) {
                            other.smoothScrollTo(0);
                        }
                    }
                    smoothScrollTo(menuWidth());
                } else {
                    smoothScrollTo(0);
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void smoothScrollTo(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Any running animation is cancelled first, so a settle already at its target just stops.
        if (getScrollX() == x) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((int) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }
}
