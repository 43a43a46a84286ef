/*
 * Footer for the refresh library's pull-to-load-more list, switching between a progress indicator,
 * a clickable prompt and a status line as the library calls its state callbacks. initView inflates
 * the layout into the footer and caches the three child views that every state method toggles.
 * Hiding is done by collapsing the content view's height to 0 rather than changing its visibility,
 * and the showing flag keeps repeated show calls from rewriting the layout params.
 */
package com.velnotia.dayrecord.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;

public class CustomXRefreshViewFooter extends LinearLayout implements IFooterCallBack {
    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;
    private TextView mClickView;
    private Context mContext;
    /**
     * Starts true, so the first show(true) does nothing and the content keeps the height it was
     * inflated with.
     */
    private boolean showing = true;

    public CustomXRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomXRefreshViewFooter(Context context) {
        super(context);
        NLog.i("CustomXRefreshViewFooter:constructor ");
        initView(context);
    }

    @Override
    public int getFooterHeight() {
        // This is the last measured height, so it is 0 before the first measure pass.
        return getMeasuredHeight();
    }

    @Override
    public void callWhenNotAutoLoadMore(final XRefreshView xRefreshView) {
        mClickView.setText(R.string.xrefreshview_footer_hint_click);
        // Each call replaces the earlier click listener, so tapping the prompt always loads more
        // through the view passed in most recently.
        mClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                xRefreshView.notifyLoadMore();
            }
        });
    }

    @Override
    public void onStateReady() {
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mClickView.setText(R.string.xrefreshview_footer_hint_click);
        mClickView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateRefreshing() {
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mClickView.setVisibility(View.GONE);
        // Forces a collapsed footer back open so the progress indicator can be seen.
        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mClickView.setText(R.string.xrefreshview_footer_hint_release);
        mClickView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        // A true hideFooter shows the normal hint and false shows the failure hint; either way the
        // progress indicator and the click prompt are hidden.
        if (hideFooter) {
            mHintView.setText(R.string.xrefreshview_footer_hint_normal);
        } else {
            mHintView.setText(R.string.xrefreshview_footer_hint_fail);
        }
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mClickView.setVisibility(View.GONE);
    }

    @Override
    public void onStateComplete() {
        mHintView.setText(R.string.xrefreshview_footer_hint_complete);
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mClickView.setVisibility(View.GONE);
    }

    @Override
    public void show(boolean show) {
        if (show != showing) {
            showing = show;
            // This cast expects the content view to carry LinearLayout.LayoutParams, which holds
            // when its parent is a LinearLayout.
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            lp.height = show ? LayoutParams.WRAP_CONTENT : 0;
            mContentView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    private void initView(Context context) {
        NLog.i("CustomXRefreshViewFooter:initView ");
        mContext = context;
        // Inflating with this as root attaches the layout to the footer and returns the footer
        // itself, so the next line sets the footer's own params to full width and content height.
        ViewGroup moreView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.custom_xrefreshview_footer, this);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentView = moreView.findViewById(R.id.custom_xrefreshview_footer_content);
        mProgressBar = moreView.findViewById(R.id.custom_xrefreshview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.custom_xrefreshview_footer_hint_textview);
        mClickView = (TextView) moreView.findViewById(R.id.custom_xrefreshview_footer_click_textview);
    }
}
