/*
 * Moves its content up and down with scrollTo, using negative scroll values so that the content
 * top equals -getScrollY(). The offsets are kept as content-top coordinates, converted from
 * visible heights by setMaxOffset and setExitOffset. Once a mostly vertical drag passes the touch
 * slop, the touch is intercepted and onTouchEvent moves the content, clamped between the open stop
 * and the lowest stop. On release, nextStop picks a target and smoothScrollToTop animates to it.
 * Every move goes through the overridden scrollTo, which reports progress, and finishAt reports
 * the stop reached.
 */
package com.velnotia.dayrecord.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.velnotia.dayrecord.main.view.content.ContentScrollView;

/**
 * 上下滑动的布局：内容停在三个位置之一——打开（顶部离本布局顶部 minOffset）、
 * 关闭（露出 maxOffset 高）、退出（露出 exitOffset 高，通常完全移出屏幕）。
 * 拖动时内容跟随手指，松手后滑到拖动方向上的下一个位置。
 * <p>
 * 进度（onScrollProgressChanged）：打开与关闭之间为 0 到 1（打开为 0，关闭为 1）；
 * 关闭与退出之间为 0 到 -1，退出时为 -1。到达一个位置后回调 onScrollFinished。
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    /**
     * Offsets are measured against the display height, not against this layout's own height.
     */
    private final int screenHeight;
    private final int mTouchSlop;
    /**
     * 三个位置上内容顶部的纵坐标
     */
    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean isSupportExit;
    private boolean isAllowHorizontalScroll;
    private OnScrollChangedListener listener;
    private ContentScrollView mScrollView;
    private ValueAnimator mAnimator;
    private float downX, downY, lastY;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Default stops: closed at half the screen, exit fully below it.
        maxOffset = screenHeight / 2;
        exitOffset = screenHeight;
    }

    /**
     * 打开时内容顶部离本布局顶部的距离
     */
    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    /**
     * 关闭时内容露出的高度
     */
    public void setMaxOffset(int maxOffset) {
        // Converts a visible height into a top coordinate: on a 2000 px screen a visible height of
        // 600 is stored as 1400.
        this.maxOffset = screenHeight - maxOffset;
    }

    /**
     * 退出时内容露出的高度
     */
    public void setExitOffset(int exitOffset) {
        // Same conversion as setMaxOffset; a visible height of 0 gives screenHeight, which equals
        // the default.
        this.exitOffset = screenHeight - exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    /**
     * 为 true 时横向为主的滑动交给子视图
     */
    public void setAllowHorizontalScroll(boolean isAllowHorizontalScroll) {
        this.isAllowHorizontalScroll = isAllowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public void setAssociatedScrollView(ContentScrollView scrollView) {
        this.mScrollView = scrollView;
        scrollView.setOnScrollChangedListener(new ContentScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (listener != null) {
                    listener.onChildScroll(t);
                }
            }
        });
    }

    /**
     * 立即移到退出位置（不动画）
     */
    public void setToExit() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // A negative y moves the content down, so the content top lands on exitOffset.
        scrollTo(0, -exitOffset);
        // This reports EXIT only when exitOffset differs from both the open and the closed offset.
        finishAt(exitOffset);
    }

    public void scrollToExit() {
        smoothScrollToTop(exitOffset);
    }

    public void scrollToOpen() {
        smoothScrollToTop(minOffset);
    }

    private int contentTop() {
        return -getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        // 位置没变（如动画的第一帧）不报进度，免得从退出位置打开时先报出 -1
        boolean moved = y != getScrollY();
        super.scrollTo(x, y);
        // Skips the report when open and closed coincide, which would divide by zero below.
        if (!moved || listener == null || maxOffset == minOffset) {
            return;
        }
        int top = -y;
        float progress;
        if (top <= maxOffset) {
            // Example with open 200, closed 1400 and exit 2000: top 800 gives (800-200)/1200 =
            // 0.5.
            progress = (float) (top - minOffset) / (maxOffset - minOffset);
        } else {
            // Below closed, top 1700 gives 300/(1400-2000) = -0.5; when exit equals closed, 0 is
            // reported to avoid dividing by zero.
            progress = exitOffset == maxOffset ? 0 : (float) (top - maxOffset) / (maxOffset - exitOffset);
        }
        listener.onScrollProgressChanged(progress);
    }

    private void finishAt(int top) {
        // A top that matches neither open nor closed counts as EXIT; when open and closed
        // coincide, OPENED wins.
        Status status = top == minOffset ? Status.OPENED : top == maxOffset ? Status.CLOSED : Status.EXIT;
        if (listener != null) {
            listener.onScrollFinished(status);
        }
    }

    private void smoothScrollToTop(final int targetTop) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Already at the target: no animation runs, but the listener still gets the finished
        // callback.
        if (contentTop() == targetTop) {
            scrollTo(0, -targetTop);
            finishAt(targetTop);
            return;
        }
        // Starts from the current top, so an interrupted animation or drag carries on from where
        // the content is.
        mAnimator = ValueAnimator.ofInt(contentTop(), targetTop);
        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, -(int) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() also calls onAnimationEnd, so this flag stops a cancelled run from
            // reporting a stop it never reached.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    finishAt(targetTop);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A move within the slop, or a mostly horizontal one when that is allowed, is left
                // to the children.
                if (Math.abs(dy) <= mTouchSlop || (isAllowHorizontalScroll && Math.abs(dx) > Math.abs(dy))) {
                    break;
                }
                // 打开时：向上拖、或内容还没滚到顶时向下拖，都交给内容自己滚动
                if (contentTop() == minOffset && (dy < 0 || (mScrollView != null && mScrollView.getScrollY() > 0))) {
                    break;
                }
                // From here on the gesture goes to onTouchEvent; lastY restarts so the content
                // follows from this point without a jump.
                dragging = true;
                lastY = ev.getY();
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                // 点在内容上方的空白处：不处理，交给下面的视图
                return ev.getY() >= contentTop();
            case MotionEvent.ACTION_MOVE:
                // Also covers gestures that started on this layout itself, where interception
                // never ran; cancelling the animator lets a drag catch content in mid-animation.
                if (!dragging && Math.abs(ev.getY() - downY) > mTouchSlop) {
                    dragging = true;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                }
                if (dragging) {
                    int bottomLimit = isSupportExit ? exitOffset : maxOffset;
                    // The top moves by the finger's delta since the last event and is clamped to
                    // the open stop and the lowest allowed stop; for example, top 1300 plus a 200
                    // px drag stops at 1400 when exit is not supported.
                    int top = Math.max(minOffset, Math.min(bottomLimit, contentTop() + (int) (ev.getY() - lastY)));
                    scrollTo(0, -top);
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The direction comes from the whole gesture since ACTION_DOWN, not from the
                    // last move.
                    smoothScrollToTop(nextStop(ev.getY() - downY > 0));
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 松手后的目标位置：拖动方向上的下一个位置
     */
    private int nextStop(boolean down) {
        int top = contentTop();
        if (down) {
            // With open 200 and closed 1400, dragging down from 900 goes to 1400; from 1500 it
            // goes to exit when exit is supported.
            return top > maxOffset && isSupportExit ? exitOffset : top > minOffset ? maxOffset : minOffset;
        }
        // Dragging up from 900 returns to 200; from 1500 it goes to 1400.
        return top < maxOffset ? minOffset : top < exitOffset ? maxOffset : exitOffset;
    }
}
