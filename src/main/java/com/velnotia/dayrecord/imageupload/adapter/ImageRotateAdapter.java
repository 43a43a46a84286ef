/*
 * Backs a ViewPager with one ImageView per PicInfo. A picture with an in-memory bitmap shows that
 * bitmap; otherwise the file named by its pid under FileUtil's image directory is loaded through
 * GlideUtil. Pages are plain ImageViews added to and removed from the container directly, and
 * POSITION_NONE makes every notifyDataSetChanged rebuild all pages so that changed bitmaps appear.
 */
package com.velnotia.dayrecord.imageupload.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.GlideUtil;
import com.velnotia.dayrecord.imageupload.bean.PicInfo;

import java.util.ArrayList;

/**
 * 图片旋转页面：每页一张待上传图片，旋转过的显示内存中的bitmap，否则显示图片文件
 */
public class ImageRotateAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<PicInfo> datas;

    public ImageRotateAdapter(Context context, ArrayList<PicInfo> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the ImageView itself, so identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        PicInfo pic = datas.get(position);
        // A bitmap set on the PicInfo takes priority over the file on disk.
        if (pic.bitmap != null) {
            image.setImageBitmap(pic.bitmap);
        } else {
            GlideUtil.loadImage(mContext, R.drawable.upload_add_img, R.drawable.upload_add_img,
                    FileUtil.getImagePath() + pic.pid, image);
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 旋转后刷新时重建所有页面，显示新的图片
        return POSITION_NONE;
    }
}
