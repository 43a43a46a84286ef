package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 有弹性的ExpandableListView：拉到顶部或底部后还能再拉出一段（最多60dp），松手后回弹
 */
public class FlexibleExpandListView extends ExpandableListView {
    private static final int MAX_OVER_SCROLL_DP = 60;
    private int mMaxOverDistance;

    public FlexibleExpandListView(Context context) {
        super(context);
        init(context);
    }

    public FlexibleExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlexibleExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mMaxOverDistance = (int) (context.getResources().getDisplayMetrics().density * MAX_OVER_SCROLL_DP);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, mMaxOverDistance, isTouchEvent);
    }
}
