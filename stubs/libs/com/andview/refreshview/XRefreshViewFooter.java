/*
 * Stand-in for XRefreshView's default load-more footer (com.huxq17.xrefreshview, which no
 * registry serves): a row with a progress spinner and a hint text, built in code.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;

public class XRefreshViewFooter extends LinearLayout implements IFooterCallBack {
    private final ProgressBar progressBar;
    private final TextView hintView;
    private boolean showing = true;

    public XRefreshViewFooter(Context context) {
        this(context, null);
    }

    public XRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(pad * 2, pad * 2));
        hintView = new TextView(context);
        hintView.setText("上拉加载更多");
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** XRefreshView 不调用此方法与 onStateComplete */
    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
    }

    @Override
    public void onStateReady() {
        setState(false, "上拉加载更多");
    }

    @Override
    public void onStateRefreshing() {
        setState(true, "正在加载...");
    }

    @Override
    public void onReleaseToLoadMore() {
        setState(false, "松开载入更多");
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        setState(false, hideFooter ? "上拉加载更多" : "加载失败");
    }

    /**
     * Empty here, so the footer keeps its last hint, while the library's footer shows a
     * no-more-data hint in this state.
     */
    @Override
    public void onStateComplete() {
    }

    private void setState(boolean loading, String hint) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        hintView.setText(hint);
    }

    @Override
    public void show(boolean show) {
        showing = show;
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public int getFooterHeight() {
        return getMeasuredHeight();
    }
}
