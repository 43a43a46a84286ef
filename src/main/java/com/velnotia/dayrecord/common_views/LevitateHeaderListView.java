/*
 * Shows a ListView with a section header pinned over the top of its rows. setHeaderView supplies
 * the header, and onMeasure and onLayout size it and place it at the top-left. configureHeaderView
 * asks the adapter for a state at a position, lets the adapter fill the header, and shifts it
 * upward while it is being pushed off. The header is never added as a child. dispatchDraw paints
 * it by hand after the rows, gated by mHeaderViewVisible.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带悬浮分组头部的ListView：列表滚动时把当前分组的标题固定在顶部，
 * 下一个分组到来时把它向上推出。由适配器（HeaderAdapter）决定状态和内容。
 */
public class LevitateHeaderListView extends ListView {

    /**
     * 状态：0 不显示，1 显示在顶部，2 被下一分组向上推
     */
    public interface HeaderAdapter {
        /**
         * Expected to return 0, 1 or 2, matching the constants below. Any other value leaves the
         * visibility flag as it was, but the list is still invalidated.
         */
        int getHeaderState(int position);

        /**
         * alpha runs from 0 to 255. It is 255 while the header is pinned and falls toward 0 as the
         * next section pushes it up.
         */
        void configureHeader(View header, int position, int alpha);
    }

    private static final int HEADER_GONE = 0;
    private static final int HEADER_VISIBLE = 1;
    private static final int HEADER_PUSHED_UP = 2;
    private static final int MAX_ALPHA = 255;

    private HeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Only configureHeaderView sets this, and dispatchDraw reads it to decide whether to paint the
     * header.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public LevitateHeaderListView(Context context) {
        super(context);
    }

    public LevitateHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevitateHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement HeaderAdapter leaves mAdapter null, so
        // configureHeaderView returns at once and the header state never changes.
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, because it is not a child and
            // would otherwise have no size for layout or for the push offset.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Re-run after every layout so the header matches whichever row is now first.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * 按第一个可见位置刷新悬浮头部（由滚动监听调用）
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getHeaderState(position)) {
            case HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, position, MAX_ALPHA);
                // Re-laid out only when a push has moved it, which avoids a layout call on every
                // scroll step.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = MAX_ALPHA;
                // If the first row's bottom is above the header's height, the header moves up by
                // the gap. Example: height 60 and bottom 45 give y = -15 and alpha = 255 * 45 / 60
                // = 191.
                if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
                    y = firstView.getBottom() - mHeaderViewHeight;
                    // This uses integer math, so alpha drops linearly to 0 as the row's bottom
                    // reaches the top edge.
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                mAdapter.configureHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
