/*
 * Stacks an NKSliderLayout under an NKTabLayout in one frame and forwards the title, colour and
 * index setters to the tab layout. setupWithViewPager hands the slider to the tab layout so page
 * scrolls move it. The setters must be called before that, since the tab layout reads them only
 * during that call.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velnotia.dayrecord.R;

/**
 * 包含文字和SlideLayout的TabLayout view
 */

public class NKTabView extends FrameLayout {
    private NKSliderLayout sliderLayout;
    private NKTabLayout tabLayout;
    private static final String TAG = "NKTabView";

    public NKTabView(Context context) {
        this(context, null);
    }

    public NKTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NKTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        sliderLayout = new NKSliderLayout(context);
        // The layout's root view must be an NKTabLayout for this cast to succeed.
        tabLayout = (NKTabLayout) View.inflate(context, R.layout.layout_nktab_layout, null);
        // The slider is added first, so the frame draws it beneath the tabs and it shows through
        // behind them.
        addView(sliderLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(tabLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setTabTitleList(String[] tabTitle) {
        tabLayout.setTabTitleList(tabTitle);
    }

    public void setNormalTextColor(int normalTextColor) {

        tabLayout.setNormalTextColor(normalTextColor);

    }

    public void setSelectedTextColor(int selectedTextColor) {
        tabLayout.setSelectedTextColor(selectedTextColor);
    }


    public void setSelectedIndex(int selectedIndex) {

        tabLayout.setSelectedIndex(selectedIndex);
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        tabLayout.setupWithViewPager(viewPager, sliderLayout);
    }
}
