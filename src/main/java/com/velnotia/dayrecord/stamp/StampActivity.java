/*
 * Shows four image pages in a ViewPager under a title and a back icon. The inline PagerAdapter
 * creates one full-size ImageView per page, adds it to the pager and loads its picture through
 * GlideUtil. The same view object is returned as the page key, so isViewFromObject compares by
 * identity and destroyItem can remove it directly. A touch listener keeps multi-finger gestures
 * from turning pages.
 */
package com.velnotia.dayrecord.stamp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.GlideUtil;

/**
 * Description:电子印章
 */

public class StampActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, StampActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stamp;
    }

    @Override
    protected void start() {
        setTitle(getString(R.string.expense_item1));
        setLeftIcon(R.drawable.icon_btn_back);

        final ViewPager viewpager = (ViewPager) findViewById(R.id.form_expense_demo_viewpager);
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            // Fixed at four pages, so instantiateItem is only asked for positions 0 to 3.
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
                image.setScaleType(ImageView.ScaleType.FIT_XY);

                //这里做本地加载
                container.addView(image);
                // consecutive image resource ids, one per page
                int imageUrl = 2130837661 + position;
                GlideUtil.loadImage(context,R.mipmap.image_add_sel, R.mipmap.ic_launcher,imageUrl,image);
                return image;
            }
        });

        // With two or more pointers the listener consumes the event, so the pager's own touch
        // handling never sees it and no page swipe starts; it also lets ancestor views intercept
        // touches again. Single-finger events return false and page normally.
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() > 1) {
                    viewpager.requestDisallowInterceptTouchEvent(false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topbar_btn_left:      //返回上一页
                finish();


        }
    }

}
