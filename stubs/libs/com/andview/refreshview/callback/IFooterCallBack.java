/*
 * Stand-in for XRefreshView's load-more footer callback (com.huxq17.xrefreshview, which no
 * registry serves). XRefreshView drives the footer's states through it; BaseRecyclerAdapter shows
 * or hides it.
 */
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface IFooterCallBack {
    /** 不自动加载更多时调用，footer 可在此让点击触发 xRefreshView.notifyLoadMore() */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    /** 准备状态（上拉未到松开距离） */
    void onStateReady();

    /** 正在加载 */
    void onStateRefreshing();

    /** 上拉已过松开距离，松开即加载 */
    void onReleaseToLoadMore();

    /** 加载结束，参数即 stopLoadMore(hideFooter) 的参数 */
    void onStateFinish(boolean hideFooter);

    /** 全部加载完毕 */
    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
