/*
 * Subclasses LinearLayoutManager and adds no behaviour. Both constructors pass straight to the
 * library class, so its measuring and layout are unchanged.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 高度随内容的LinearLayoutManager：RecyclerView为wrap_content（如在ScrollView中）时自动测量，量出全部条目的高度
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
