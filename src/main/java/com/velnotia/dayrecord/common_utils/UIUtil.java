package com.velnotia.dayrecord.common_utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.velnotia.dayrecord.NKApplication;

/**
 * 界面相关的工具方法
 */
public class UIUtil {
    /**
     * 屏幕宽度（px）
     */
    public static int width = NKApplication.getInstance().getResources().getDisplayMetrics().widthPixels;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @param type "width" 或 "height"
     */
    public static int getScreen(Context context, String type) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return "height".equals(type) ? dm.heightPixels : dm.widthPixels;
    }

    public static int getStatusBarHeight() {
        Context context = NKApplication.getInstance();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 按最长边不超过max缩放读取图片
     */
    public static Bitmap scaleBitmapForMax(String path, int max) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / options.inSampleSize > max) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @param position 1左 2上 3右 4下
     */
    public static void setDrawableWithView(Context context, int drawableId, Rect bounds, TextView view, int position) {
        int[] ids = new int[4];
        Rect[] rects = new Rect[4];
        ids[position - 1] = drawableId;
        rects[position - 1] = bounds;
        setDrawableWithView(context, ids, rects, view);
    }

    /**
     * 左上右下四个方向的图标，0为无
     */
    public static void setDrawableWithView(Context context, int[] drawableIds, Rect[] bounds, TextView view) {
        Drawable[] drawables = new Drawable[4];
        for (int i = 0; i < 4; i++) {
            if (drawableIds[i] != 0) {
                drawables[i] = context.getResources().getDrawable(drawableIds[i]);
                drawables[i].setBounds(bounds[i]);
            }
        }
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 标签与内容不同颜色：标签为灰色，内容为黑色
     */
    public static SpannableStringBuilder getFontStyle(Context context, String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int index = (text.indexOf("：") >= 0 ? text.indexOf("：") : text.indexOf(" ")) + 1;
        if (index > 0) {
            style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.BLACK), index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }
}
