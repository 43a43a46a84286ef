/*
 * Lays out a function tile as a square one third of UIUtil.width on a side and measures its text
 * child to fit below the icon area. For example, with UIUtil.width at 1080 the tile is 360 by 360,
 * width_0 is 216, and the text is given an exact height of 360 minus 216 minus 108, which is 36.
 */
package com.velnotia.dayrecord.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.UIUtil;

public class FunctionItem extends ViewGroup {
    public FunctionItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (UIUtil.width / 3f);

        int m_width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Both dimensions use the same exact spec, which makes the tile square whatever size its
        // parent offers.
        super.onMeasure(m_width, m_width);


        int width_0 = (int) (UIUtil.width / 5f);

        int m_height_1 = MeasureSpec.makeMeasureSpec(width_0, MeasureSpec.AT_MOST);

        int m_height_2 = MeasureSpec.makeMeasureSpec(width - width_0 - width_0 / 2, MeasureSpec.EXACTLY);

        // The text's width follows the spec this view received from its parent, not the tile's own
        // width.
        findViewById(R.id.form_main_function_item_text).measure(widthMeasureSpec, m_height_2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

}
