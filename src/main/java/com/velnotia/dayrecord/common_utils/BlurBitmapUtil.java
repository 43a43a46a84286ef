package com.velnotia.dayrecord.common_utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 截取rootView并模糊，作为toBlurView的背景；bkg缓存截图，置null后重新截取
 */
public class BlurBitmapUtil {
    public static Bitmap bkg;

    public static void blur(View rootView, View toBlurView, int radius, int scaleFactor) {
        if (rootView.getWidth() <= 0 || rootView.getHeight() <= 0) {
            return;
        }
        if (bkg == null) {
            Bitmap small = Bitmap.createBitmap(Math.max(1, rootView.getWidth() / scaleFactor),
                    Math.max(1, rootView.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            canvas.scale(1f / scaleFactor, 1f / scaleFactor);
            rootView.draw(canvas);
            bkg = boxBlur(small, Math.max(1, radius / scaleFactor));
        }
        toBlurView.setBackground(new BitmapDrawable(toBlurView.getResources(), bkg));
    }

    private static Bitmap boxBlur(Bitmap bitmap, int r) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        int xx = x + dx, yy = y + dy;
                        if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
                            int c = pix[yy * w + xx];
                            a += c >>> 24;
                            red += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                }
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
