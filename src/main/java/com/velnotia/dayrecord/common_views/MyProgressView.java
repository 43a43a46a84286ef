/*
 * Draws a circular progress ring with a percentage label in its centre. setmShowProgress stores a
 * clamped value and requests a redraw. onDraw sizes everything from the smaller view side, then
 * draws a full grey track, a blue arc and the text.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度：灰色底环上从12点钟方向顺时针画出百分比对应的弧，中间显示“xx%”
 */
public class MyProgressView extends View {
    private int mShowProgress;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public MyProgressView(Context context) {
        this(context, null);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#FF0076FF"));
    }

    /**
     * @param percent 0到100
     */
    public void setmShowProgress(int percent) {
        // Values are clamped, so 150 shows as 100 and -5 shows as 0.
        mShowProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is one tenth of the ring's diameter and scales with the view.
        float stroke = size / 10;
        mRingPaint.setStrokeWidth(stroke);
        // The oval is inset by half the stroke so the thick line stays inside the view. Example: a
        // 200x100 view has size 100 and stroke 10, giving an oval from (55, 5) to (145, 95).
        mOval.set((getWidth() - size) / 2 + stroke / 2, (getHeight() - size) / 2 + stroke / 2,
                (getWidth() + size) / 2 - stroke / 2, (getHeight() + size) / 2 - stroke / 2);
        mRingPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.parseColor("#FF0076FF"));
        // -90 degrees starts the arc at 12 o'clock, and each percent adds 3.6 degrees, so 25%
        // sweeps 90 degrees.
        canvas.drawArc(mOval, -90, mShowProgress * 3.6f, false, mRingPaint);
        mTextPaint.setTextSize(size / 5);
        // Offsetting by the average of ascent and descent puts the text's vertical centre on the
        // view's centre.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mShowProgress + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
