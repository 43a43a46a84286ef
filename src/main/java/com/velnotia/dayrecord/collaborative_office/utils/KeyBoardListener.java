/*
 * Shrinks the activity's content view to the visible window area while the soft keyboard covers
 * enough of the screen, and returns it to MATCH_PARENT when the keyboard closes. init hooks a
 * global-layout listener on the first child of android.R.id.content, so it must run after the
 * content view is set. Each layout pass compares the visible frame's bottom edge with the value
 * from the previous pass and resizes only when it changes.
 */
package com.velnotia.dayrecord.collaborative_office.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 输入法弹出时把界面高度缩到可见区域，让网页表单的输入框留在键盘上方；收起后恢复
 */
public class KeyBoardListener {
    private Activity activity;
    private View mChildOfContent;
    private int usableHeightPrevious;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new instance for the given activity, and init must then be called on it.
     */
    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    public void init() {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The first child is null before the content view is set, and the next line then throws.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        //沉浸状态栏时内容从屏幕顶部开始，可用高度即可见区域的底边
        int usableHeightNow = r.bottom;
        // The previous value starts at 0, so the first pass resizes unless the bottom edge is also
        // 0.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // Example: a root height of 2000 and a visible bottom of 1200 give a difference of
            // 800, more than 2000/4 = 500, so the keyboard counts as open and the height becomes
            // 1200. A difference of 100 stays under the threshold and restores MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                //键盘弹出
                params.height = usableHeightSansKeyboard - heightDifference;
            } else {
                //键盘收起
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // requestLayout causes another layout pass, and the stored previous height stops that
            // pass from resizing again.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
