package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 带悬浮分组头部的ExpandableListView：滚动时把当前分组的标题固定在顶部，
 * 分组的最后一个子项离开时把它向上推出。由适配器（HeaderAdapter）决定状态和内容。
 */
public class LevitateHeaderExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * 状态：0 不显示，1 显示在顶部，2 被下一分组向上推。childPosition 为 -1 表示分组行本身
     */
    public interface HeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);
    }

    private static final int HEADER_GONE = 0;
    private static final int HEADER_VISIBLE = 1;
    private static final int HEADER_PUSHED_UP = 2;
    private static final int MAX_ALPHA = 255;

    private HeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private OnScrollListener mOnScrollListener;

    public LevitateHeaderExpandListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public LevitateHeaderExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public LevitateHeaderExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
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
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int firstVisiblePosition) {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        long packed = getExpandableListPosition(firstVisiblePosition);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            mHeaderViewVisible = false;
            return;
        }
        switch (mAdapter.getHeaderState(group, child)) {
            case HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, group, child, MAX_ALPHA);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = MAX_ALPHA;
                if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
                    y = firstView.getBottom() - mHeaderViewHeight;
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                mAdapter.configureHeader(mHeaderView, group, child, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
