/*
 * A ScrollView that reports every change of scroll position to one optional listener, after the
 * base class has handled it.
 */
package com.velnotia.dayrecord.main.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollLayout 中的滚动内容：把自身的滚动位置告诉 ScrollLayout，
 * ScrollLayout 据此判断内容是否已滚到顶部（到顶后再向下拖才收起整个布局）
 */
public class ContentScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns reporting off.
     */
    private OnScrollChangedListener listener;

    public ContentScrollView(Context context) {
        super(context);
    }

    public ContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // The arguments are passed through unchanged: the new and old horizontal and vertical
            // scroll offsets.
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
