/*
 * Draws a highlight image behind the tabs of a TabLayout and slides it as a ViewPager scrolls. The
 * nested page-change listener calls setupWithTabLayout, which keeps a weak reference to the tab
 * layout and sizes the slider from its first tab; onSizeChanged repeats that sizing. On each page
 * scroll the listener passes position and offset to setScrollPosition. That method scrolls this
 * layout's content so the slider sits under the current tabs, and swaps its image between
 * left-edge, middle and right-edge backgrounds.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;

import java.lang.ref.WeakReference;

/**
 * 滑动Tab Layout的下面条块
 */

public class NKSliderLayout extends LinearLayout {
    private final Context context;
    private ImageView mSlider;
    private Drawable mSliderImage;
    /**
     * Held weakly so the slider does not keep the tab layout alive; every get() result is checked
     * for null before use.
     */
    private WeakReference<TabLayout> mTabLayoutRef;
    /**
     * Tab count from the last sizing; setScrollPosition ignores positions outside 0..totalNum-1,
     * so nothing moves before setupWithTabLayout has run.
     */
    private int totalNum = 0;
    public static final String TAG = NKSliderLayout.class.getName();

    public NKSliderLayout(Context context) {
        this(context, null);
    }

    public NKSliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NKSliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        mSlider = new ImageView(context);
        addView(mSlider, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The slider's height follows this layout's height, so the slider is re-sized whenever
        // this layout changes size.
        resetSlider();
    }

    private void resetSlider() {

        //若为横向
        if (this.getOrientation() == HORIZONTAL) {
            resetHorizontalSlider();
        }
    }

    /**
     * 横竖切换重设slider
     */
    private void resetHorizontalSlider() {
        //获取TabLayout对象
        if (mTabLayoutRef != null) {
            TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                //获取TabLayout的底层线性布局对象,以便获取子View
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                totalNum = mTabStrip.getChildCount();
                if (totalNum > 0) {
                    //计算子控件宽度
                    View child = mTabStrip.getChildAt(0);
                    // The slider width comes from the first tab only, so all tabs are treated as
                    // sharing that width.
                    int width = child.getMeasuredWidth();
                    resetSlider(width);

                }

            }
        }
    }


    private void resetSlider(int width) {

        //设置大小以及位置
        LayoutParams params = (LayoutParams) mSlider.getLayoutParams();
        params.width = width;
        params.height = this.getHeight();
        params.gravity = Gravity.CENTER_VERTICAL;
        mSlider.setPadding(0, 0, 0, 0);
        mSlider.setLayoutParams(params);
    }

    public void setupWithTabLayout(TabLayout tabLayout) {
        mTabLayoutRef = new WeakReference<>(tabLayout);
        resetHorizontalSlider();
    }

    /**
     * 滑动位置设置
     *
     * @param position       当前位置
     * @param positionOffset 偏移百分比
     */
    private void setScrollPosition(int position, float positionOffset) {

        // This is the tab the slider is mostly over: position 1 with offset 0.6 rounds to 2, so
        // the image style follows the nearer tab while the slider still moves smoothly.
        int roundedPosition = Math.round(position + positionOffset);
        if (roundedPosition >= 0 && roundedPosition < totalNum) {

            float scrollX = calculateScrollXForTab(position, positionOffset);
            // A negative x in scrollTo moves the content, and with it the slider, to the right by
            // that many pixels.
            scrollTo((int) scrollX, 0);
            changeTabStyle(roundedPosition, scrollX);


        }
    }

    private void changeTabStyle(int roundedPosition, float scrollX) {
        TabLayout tabLayout = mTabLayoutRef.get();
        if (tabLayout != null) {
            //获取TabLayout的底层线性布局对象,以便获取子View
            LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
            if (mTabStrip != null) {

                View selectedChild = mTabStrip.getChildAt(roundedPosition);

                NLog.i(TAG + ":setScrollPosition roundedPosition:" + roundedPosition + ";scrollX:" + scrollX + ";selectedChild.getleft:" + selectedChild.getLeft() + ";selectedChild.width:" + selectedChild.getWidth());
                // A 15 px tolerance picks the left-edge image while the slider is near the first
                // tab's left. For example, scrollX -10 with the first tab at left 0 gives 10 <=
                // 15. The right-edge image is picked the same way near the last tab, and any other
                // spot uses the middle image.
                if (roundedPosition == 0 && Math.abs(scrollX) <= Math.abs(selectedChild.getLeft() + 15)) {

                    mSliderImage = context.getResources().getDrawable(R.drawable.tab_checked_left_bg);
                    mSlider.setImageDrawable(mSliderImage);
                } else if (mTabStrip.getChildCount() - 1 == roundedPosition && Math.abs(scrollX) >= Math.abs(selectedChild.getLeft() - 15)) {
                    mSliderImage = context.getResources().getDrawable(R.drawable.tab_checked_right_bg);
                    mSlider.setImageDrawable(mSliderImage);
                } else {
                    mSliderImage = context.getResources().getDrawable(R.drawable.tab_checked_bg);
                    mSlider.setImageDrawable(mSliderImage);
                }

            }
        }
    }

    private int calculateScrollXForTab(int position, float positionOffset) {
        int scrollX = 0;
        TabLayout tabLayout = mTabLayoutRef.get();
        if (tabLayout != null) {
            //获取TabLayout的底层线性布局对象,以便获取子View
            LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
            if (mTabStrip != null) {
                View selectedChild = mTabStrip.getChildAt(position);
                View nextChild = position + 1 < mTabStrip.getChildCount() ? mTabStrip
                        .getChildAt(position + 1) : null;
                int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
                int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
                int selectedLeft = selectedChild != null ? selectedChild.getLeft() : 0;
                // 滑块向右移动，所以取负值
                scrollX = -(selectedLeft + (int) ((selectedWidth + nextWidth) * positionOffset * 0.5f));

                // Mode 0 is the scrollable tab mode; adding the strip's scroll keeps the slider
                // under tabs that have scrolled away from their layout position.
                if (tabLayout.getTabMode() == 0) {
                    scrollX += tabLayout.getScrollX();
                }
            }
        }

        return scrollX;
    }


    public static class SliderOnPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
        /**
         * Weak so the listener, which the ViewPager holds, does not keep the slider alive.
         */
        private final WeakReference<NKSliderLayout> mSliderLayoutRef;

        public SliderOnPageChangeListener(TabLayout tabLayout, NKSliderLayout sliderLayout) {
            super(tabLayout);
            mSliderLayoutRef = new WeakReference<>(sliderLayout);
            // Building the listener is enough to size the slider and set its tab count.
            sliderLayout.setupWithTabLayout(tabLayout);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // super keeps the TabLayout's selection following the pager before the slider is
            // moved.
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            NKSliderLayout sliderLayout = mSliderLayoutRef.get();
            if (sliderLayout != null) {
                sliderLayout.setScrollPosition(position, positionOffset);
            }
        }
    }

}
