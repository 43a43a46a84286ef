/*
 * Loads an image model into an ImageView through Glide, with an optional placeholder and error
 * drawable and animation always turned off.
 */
package com.velnotia.dayrecord.common_utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;

public class GlideUtil {

    public static void loadImage(Context context, int defaultImg, int errorImag, @Nullable Object loadImageUrl, ImageView view ) {

    RequestOptions options;
        WeakReference<ImageView> imgWeakReference=new WeakReference<ImageView>(view);
        ImageView myView=imgWeakReference.get();
        // -1 means no drawable: the four branches attach the placeholder, the error image, both or
        // neither, e.g. (id, -1) sets only a placeholder.
        if (defaultImg!=-1&&errorImag!=-1) {
             options = new RequestOptions()
                    .dontAnimate()
                    .placeholder(defaultImg)
                    .error(errorImag);
        }else  if (defaultImg!=-1&&errorImag==-1) {
             options = new RequestOptions()
                    .dontAnimate()
                    .placeholder(defaultImg);
        }else  if (defaultImg==-1&&errorImag!=-1) {
             options = new RequestOptions()
                    .dontAnimate()
                    .error(errorImag);
        }else {
         options = new RequestOptions()
                    .dontAnimate();
        }
        // 设置dayrecord.server时，网络图片同样改发到该服务器，路径不变
        if (loadImageUrl instanceof String && ((String) loadImageUrl).matches("https?://.*")) {
            loadImageUrl = OkHttpUtils.reroute((String) loadImageUrl);
        }
        Glide.with(context)
                .setDefaultRequestOptions(options)
                        .load(loadImageUrl)
                .into(myView);

    }
}
