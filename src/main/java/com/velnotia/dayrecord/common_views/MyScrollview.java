/*
 * Subclasses ScrollView with no behaviour of its own; all three constructors pass straight to the
 * platform class.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 考勤页面的滚动区域（页面按模式调整它在RelativeLayout中的上边距）
 */
public class MyScrollview extends ScrollView {

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
