/*
 * Stand-in for XRefreshView (com.huxq17.xrefreshview, which no registry serves): a vertical
 * LinearLayout around one scrolling child (a RecyclerView). Pulling down at the top starts a
 * refresh; scrolling to the end, or pulling up at the end, starts a load-more, once until
 * stopLoadMore. The load-more footer is the one set on the child's BaseRecyclerAdapter.
 */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshView extends LinearLayout {
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private boolean refreshing;
    private boolean loadingMore;
    private XRefreshViewListener listener;
    private RecyclerView scrollListened;
    /** 手指按下后的上一位置，以及在顶部下拉、在底部上拉的累计距离 */
    private float lastY;
    private float pulledDown;
    private float pulledUp;
    private final float pullDistance;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        IFooterCallBack footer = getFooter();
        if (footer != null && !enable) {
            footer.show(false);
        }
    }

    public boolean isPullLoadEnable() {
        return pullLoadEnable;
    }

    /** 不能下拉刷新时，下拉是否仍让内容跟着移动 */
    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        moveHeadWhenDisablePullRefresh = moveHead;
    }

    /** 全部加载完毕后是否隐藏 footer（app 不调用“全部加载完毕”，故不用） */
    public void setHideFooterWhenComplete(boolean hide) {
    }

    public void setXRefreshViewListener(XRefreshViewListener l) {
        listener = l;
        listenToContent();
    }

    /**
     * Only clears the flag. This stub draws no header at all, unlike XRefreshView, which shows a
     * pull-down refresh header and moves it back on stopRefresh.
     */
    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    /** 结束加载更多，footer 进入结束状态 */
    public void stopLoadMore(boolean hideFooter) {
        loadingMore = false;
        IFooterCallBack footer = getFooter();
        if (footer != null) {
            footer.onStateFinish(hideFooter);
        }
    }

    /** 如同用户上拉一样开始加载更多 */
    public void notifyLoadMore() {
        startLoadMore();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        IFooterCallBack footer = getFooter();
        if (footer != null) {
            footer.show(true);
            footer.onStateRefreshing();
        }
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    private void startRefresh() {
        if (!pullRefreshEnable || refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private IFooterCallBack getFooter() {
        View content = getContent();
        if (content instanceof RecyclerView && ((RecyclerView) content).getAdapter() instanceof BaseRecyclerAdapter) {
            return (IFooterCallBack) ((BaseRecyclerAdapter<?>) ((RecyclerView) content).getAdapter()).getCustomLoadMoreView();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listenToContent();
    }

    /** 列表向下滚动到最后一行时自动加载更多 */
    private void listenToContent() {
        View content = getContent();
        if (!(content instanceof RecyclerView) || content == scrollListened) {
            return;
        }
        scrollListened = (RecyclerView) content;
        scrollListened.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    pulledDown = 0;
                    pulledUp = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    if (dy > 0 && !content.canScrollVertically(-1) && pulledUp == 0) {
                        pulledDown += dy;
                    } else if (dy < 0 && !content.canScrollVertically(1) && pulledDown == 0) {
                        pulledUp -= dy;
                        IFooterCallBack footer = getFooter();
                        if (footer != null && pullLoadEnable && !loadingMore) {
                            if (pulledUp > pullDistance) {
                                footer.onReleaseToLoadMore();
                            } else {
                                footer.onStateReady();
                            }
                        }
                    }
                    // 跟手移动：下拉在允许刷新或允许移动头部时，上拉在允许加载时
                    if (pulledDown > 0 && (pullRefreshEnable || moveHeadWhenDisablePullRefresh)) {
                        content.setTranslationY(pulledDown / 2);
                    } else if (pulledUp > 0 && pullLoadEnable) {
                        content.setTranslationY(-pulledUp / 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    content.setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (pulledDown > pullDistance) {
                            startRefresh();
                        } else if (pulledUp > pullDistance) {
                            startLoadMore();
                        }
                    }
                    pulledDown = 0;
                    pulledUp = 0;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface XRefreshViewListener {
        /** 下拉刷新 */
        void onRefresh();

        /** 下拉刷新，isPullDown 为 true 表示由下拉触发 */
        void onRefresh(boolean isPullDown);

        /** 上拉加载更多，isSilence 为 true 表示静默加载 */
        void onLoadMore(boolean isSilence);
    }

    /** 各回调均为空实现，按需覆盖 */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
