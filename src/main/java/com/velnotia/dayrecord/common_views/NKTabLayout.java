/*
 * Fills each tab of a TabLayout with a custom view holding a title and a divider, and restyles
 * tabs as they are selected. Titles, colours and the start index are read only when
 * setupWithViewPager runs, so they must be set first. That call builds the custom views, registers
 * this class for tab selection, selects the start tab and sets a slider-moving page listener on
 * the pager.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;

/**
 * 包含文字的TabLayout view
 */

public class NKTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    private String[] tabTitle;
    private int normalTextColor = DEFAULT_TAB_TEXT_COLOR_NORMAL;
    private int selectedTextColor = DEFAULT_TAB_TEXT_COLOR_SELECTED;
    private static final int DEFAULT_TAB_TEXT_COLOR_NORMAL = 0xffffffff;
    private static final int DEFAULT_TAB_TEXT_COLOR_SELECTED = 0xff000000;

    /**
     * Index of the tab selected during setup; it must be below the tab count, since getTabAt
     * returns null for other values.
     */
    private int selectedIndex = DEFAULT_TAB_SELECTED_INDEX;
    private static final int DEFAULT_TAB_SELECTED_INDEX = 0;
    private final Context context;
    private static final String TAG = "NKTabView";

    public NKTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public NKTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setTabTitleList(String[] tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }


    public void setSelectedIndex(int selectedIndex) {

        this.selectedIndex = selectedIndex;
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager, NKSliderLayout sliderLayout) {
        // super creates one tab per pager page, so tabTitle must hold at least getTabCount()
        // entries.
        super.setupWithViewPager(viewPager);

        for (int i = 0; i < getTabCount(); i++) {
            View v = inflate(context, R.layout.view_performance_tab, null);
            TextView mLaberTV = (TextView) v.findViewById(R.id.tab_laber_tv);
            View line = v.findViewById(R.id.line);
            // Only the last tab hides its divider, so no separator trails after the final title.
            if (getTabCount() - 1 == i) {
                line.setVisibility(GONE);
            }
            mLaberTV.setText(tabTitle[i]);
            mLaberTV.setTextColor(normalTextColor);
            getTabAt(i).setCustomView(v);
        }

        // changeTabStyle is also called directly so the start tab is styled whichever callback,
        // selected or reselected, select() triggers.
        setOnTabSelectedListener(this);
        //默认点击第一个Tab
        getTabAt(selectedIndex).select();
        changeTabStyle(getTabAt(selectedIndex));

        //绑定PageChange操作
        viewPager.setOnPageChangeListener(new NKSliderLayout.SliderOnPageChangeListener(this, sliderLayout));


    }

    @Override
    public void onTabSelected(Tab tab) {
        NLog.i("NKTabView:onTabSelected selected :" + tab.getPosition() + "th tab");

        changeTabStyle(tab);
    }


    @Override
    public void onTabUnselected(Tab tab) {
        NLog.i("NKTabView:onTabUnselected unSelected :" + tab.getPosition() + "th tab");

        TextView mLaberTV = (TextView) tab.getCustomView().findViewById(R.id.tab_laber_tv);
        mLaberTV.setTextColor(normalTextColor);
        // Only the tab losing selection is reset here; the newly selected tab is styled by
        // onTabSelected.
        ViewCompat.setBackground(tab.getCustomView(), AppCompatResources.getDrawable(context, R.drawable.tab_normal_bg));

    }

    @Override
    public void onTabReselected(Tab tab) {
        NLog.i("NKTabView:onTabReselected reSelected :" + tab.getPosition() + "th tab");

        changeTabStyle(tab);

    }

    private void changeTabStyle(Tab tab) {
        TextView mLaberTV = (TextView) tab.getCustomView().findViewById(R.id.tab_laber_tv);
        mLaberTV.setTextColor(selectedTextColor);
        // Edge tabs get backgrounds matching the slider's edge images; with a single tab, position
        // 0 wins and the left background is used.
        if (tab.getPosition() == 0) {
            ViewCompat.setBackground(tab.getCustomView(), AppCompatResources.getDrawable(context, R.drawable.tab_checked_left_bg));

        } else if (getTabCount() - 1 == tab.getPosition()) {
            ViewCompat.setBackground(tab.getCustomView(), AppCompatResources.getDrawable(context, R.drawable.tab_checked_right_bg));
        } else {

            ViewCompat.setBackground(tab.getCustomView(), AppCompatResources.getDrawable(context, R.drawable.tab_checked_bg));
        }
    }
}
