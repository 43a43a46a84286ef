/*
 * Draws a text span as outlined frames. If the span holds several statuses separated by a
 * fullwidth comma, each status is padded, drawn in gray and boxed on its own, with growing gaps
 * between the boxes. Otherwise the whole span is drawn in gray inside one box. getSize measures
 * the same layout that draw uses. draw's single-box branch reuses the width that getSize stored,
 * so it relies on getSize having run before draw for the same text.
 */
package com.velnotia.dayrecord.collaborative_office.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class FrameSpan extends ReplacementSpan {

    private RectF mRectF = new RectF();

    /**
     * Width from the latest getSize call; the single-frame branch of draw uses it as the box
     * width.
     */
    private int mWidth;

    /**
     * Stroke paint used only for the frames; the text paint passed in is recolored gray for the
     * characters.
     */
    private final Paint mPaint = new Paint();

    public static final String space2 = "  ";

    public FrameSpan(int strokeColor) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(strokeColor);
        mPaint.setAntiAlias(true);
    }

    /**
     * 返回文本区域
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        String statuContent = text.subSequence(start, end).toString();
        if (statuContent.contains("，")) {
            // Matches the padded frames and growing gaps laid out by draw.
            String[] statusArray = statuContent.split("，");
            float spaceWidth = paint.measureText(space2);
            float width = 0;
            // Frame i follows a gap of i space widths. With a 10px space and padded widths of 40
            // and 50, the total is 40 + 10 + 50 = 100, the same right edge that draw reaches.
            for (int i = 0; i < statusArray.length; i++) {
                width += i * spaceWidth + paint.measureText(padded(statusArray[i]));
            }
            mWidth = (int) Math.ceil(width);
        } else {
            mWidth = (int) paint.measureText(text, start, end);
        }
        return mWidth;
    }

    /**
     * Pads a status to two spaces on both sides so the text keeps clear of its frame.
     */
    private String padded(String aStatus) {
        if (!aStatus.startsWith(space2)) {
            aStatus = space2 + aStatus;
        }
        if (!aStatus.endsWith(space2)) {
            aStatus = aStatus + space2;
        }
        return aStatus;
    }

    /**
     * 画边框
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // normalContent starts as the text before the span and grows by each padded status, so the
        // range from start to start1 always indexes the status just appended.
        String normalContent = text.subSequence(0, start).toString();
        String statuContent = text.subSequence(start, end).toString();
        if (statuContent.contains("，")) {//多个状态以逗号分隔，逐个画框
            String[] statusArray = statuContent.split("，");
            float charx = x;//一条状态文本的初始x坐标
            for (int i = 0; i < statusArray.length; i++) {
                String aStatus = padded(statusArray[i]);
                //画单独的一条
                paint.setColor(Color.GRAY);
                normalContent += aStatus;
                float spaceWidth = paint.measureText(space2);
                int start1=start+aStatus.length();
                canvas.drawText(normalContent, start, start1, charx + i * spaceWidth, y, paint);
                float charWidth = paint.measureText(aStatus);
                //画边框
                float left = i * spaceWidth + charx;
                // charx moves past the gap and this status, which makes it the box's right edge
                // and the starting point for the next status.
                charx += i * spaceWidth + charWidth;
                mRectF.set(left, top, charx, bottom);
                canvas.drawRect(mRectF, mPaint);
                start=start1;
            }
        } else {
            // The box width comes from getSize rather than from measuring here.
            canvas.drawRect(x, top, x + mWidth, bottom, mPaint);
            paint.setColor(Color.GRAY);
            //画文本
            canvas.drawText(text, start, end, x, y, paint);
        }
    }
}
