/*
 * Draws a vertical strip of 27 index letters in equal-height rows and turns touches on it into
 * letter callbacks. A touch's y position is mapped to a row index, which is stored in choose. The
 * listener and the optional hint TextView are told only when that index changes, and the bar is
 * redrawn so onDraw highlights the row. Releasing or cancelling the touch clears choose to -1,
 * hides the hint and removes the pressed background.
 */
package com.velnotia.dayrecord.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：A-Z 和 #，从上到下等高排列。
 * 手指按下或滑到一个字母时回调该字母，并在中间的提示框里显示它；抬起后提示框隐藏。
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index into LETTERS of the highlighted row; -1 means nothing is touched, and no loop index in
     * onDraw equals it.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示当前字母的提示框
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Rows share the height evenly: a 540 px tall bar gives 540 / 27 = 20 px per letter.
        float singleHeight = (float) getHeight() / LETTERS.length;
        // Text size is capped by both row height and bar width; a 20 px row in a 30 px wide bar
        // gives min(16, 18) = 16.
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // and centres the glyphs in their row.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps y to a row: with a 540 px bar, y = 45 gives 45 / 540 * 27 = 2.25, cast to 2, which
        // is "C". The cast truncates toward zero, so a slightly negative y also yields 0.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackground(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackground(new ColorDrawable(0x22000000));
                // 手指在索引条外（上下越界）时不回调
                if (c != choose && c >= 0 && c < LETTERS.length && event.getY() >= 0) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture, including moves past the
        // bar's ends, coming to this view.
        return true;
    }
}
