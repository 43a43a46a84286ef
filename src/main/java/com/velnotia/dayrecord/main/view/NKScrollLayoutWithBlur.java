/*
 * A vertically sliding panel, built on ScrollLayout, that blurs a chosen view as it moves. The
 * constructors fix the offsets, with the maximum at half the screen height, and enable exiting and
 * horizontal scrolling. Callers set the root and blur-target views, then call init, which
 * registers the listener and starts the panel in its exit state. showScrollLayout scrolls the
 * panel open, and hideScrollLayout scrolls it to exit. The listener re-blurs the target on each
 * progress callback and sets the panel to GONE when it finishes in EXIT.
 */
package com.velnotia.dayrecord.main.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.velnotia.dayrecord.common_utils.BlurBitmapUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.ScreenUtil;

/**
 * 带背景虚化的上下滑动布局
 */
public class NKScrollLayoutWithBlur extends ScrollLayout {

    private static final String TAG = "NKScrollLayoutWithBlur";
    private View rootView;
    private View toBlurView;
    /**
     * This is the default listener. setmOnScrollChangedListener only changes the field, so a
     * replacement takes effect only if it is set before init registers the field.
     */
    private OnScrollChangedListener mOnScrollChangedListener = new OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            NLog.i("NKScrollLayoutWithBlur:onScrollProgressChanged currentProgress:" + currentProgress);
            if (currentProgress > -1) {

                if (toBlurView != null) {
                    // Runs on each progress callback, so the blur follows the panel's movement. It
                    // is skipped until setPreBlurView supplies a target.
                    BlurBitmapUtil.blur(rootView,toBlurView, 14, 8);
                }
            }
        }

        @Override
        public void onChildScroll(int top) {
        }

        @Override
        public void onScrollFinished(Status currentStatus) {
            NLog.i("NKScrollLayoutWithBlur:onScrollFinished  currentStatus:" + currentStatus);
            if (currentStatus.equals(Status.EXIT)) {
                // Other final statuses leave visibility unchanged.
                setVisibility(View.GONE);
            }
        }
    };

    public void setmOnScrollChangedListener(OnScrollChangedListener mOnScrollChangedListener) {
        this.mOnScrollChangedListener = mOnScrollChangedListener;
    }

    public NKScrollLayoutWithBlur(Context context) {
        super(context);
        initSetting(context);
    }


    public NKScrollLayoutWithBlur(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting(context);
    }

    public NKScrollLayoutWithBlur(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSetting(context);
    }

    private void initSetting(Context context) {
        // The context must be an Activity, or the cast throws. For example, a screen height of
        // 1920 gives a maximum offset of 960.
        int screenHeight = ScreenUtil.getScreenHeight((Activity) context);
        int MaxOffsetValue = (int) ((double) screenHeight * 0.5);
        this.setMinOffset(0);
        this.setMaxOffset(MaxOffsetValue);
        this.setExitOffset(0);
        this.setIsSupportExit(true);
        this.setAllowHorizontalScroll(true);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setPreBlurView(View toBlurView) {
        this.toBlurView = toBlurView;
    }

    public void init() {
        NLog.i("NKScrollLayoutWithBlur:init");
        setOnScrollChangedListener(this.mOnScrollChangedListener);
        // Starting in the exit state keeps the panel hidden until showScrollLayout is called.
        setToExit();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void hideScrollLayout() {
        NLog.i("NKScrollLayoutWithBlur:hideScrollLayout ");
        scrollToExit();
        this.setBackground(new ColorDrawable(Color.parseColor("#000000")));
        // Black at alpha 0 leaves the background fully transparent.
        this.getBackground().setAlpha(0);
    }

    public void showScrollLayout() {
        NLog.i("NKScrollLayoutWithBlur:showScrollLayout ");
        BlurBitmapUtil.bkg = null;
        scrollToOpen();
    }
}
