/*
 * Draws a white half-ellipse along the top of the view. The bounding oval spans the full width and
 * the top third of the height. drawArc starts at 0° (east) and sweeps -180°, counterclockwise, so
 * it covers the upper half of the oval. With FILL style and useCenter false, that arc is filled
 * and closed by its chord.
 */
package com.velnotia.dayrecord.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义画弧
 */
public class myHu extends View {

    private int mCircleWidth = 3;//设置画笔的宽度
    private Paint mPaint = new Paint();

    public myHu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public myHu(Context context) {
        this(context, null);
    }

    public myHu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);// 设置抗锯齿样式
        mPaint.setStyle(Paint.Style.FILL);// 设置填充样式
        mPaint.setStrokeWidth(mCircleWidth);//设置画笔宽度

        mPaint.setColor(Color.WHITE);     // 设置画笔颜色
        float x = 0.0f;
        float y = 0.0f;
        // The bounding oval uses integer division of the height. For a 300 by 90 view the oval is
        // 0,0 to 300,30, so the arc peaks at y 0 and its chord lies at y 15.
        RectF rectF = new RectF(x, y, getWidth(), getHeight() / 3);//绘制扇形或弧形的边界矩形。

        canvas.clipRect(x, y, getWidth(), getHeight());//裁剪画布

        //        画弧，参数一是RectF对象，参数二是起始角度(正东方向为0°)，参数三是扫过角度，正数顺时针，负数逆时针，参数四为true时，有扇心点，false只有弧线
        canvas.drawArc(rectF, 0, -180, false, mPaint);
    }
}
