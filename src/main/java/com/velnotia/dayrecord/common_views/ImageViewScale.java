/*
 * Image view that keeps its content's aspect ratio: it takes the width the parent offers and
 * derives the height from the last bitmap or drawable it was given.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageViewScale extends AppCompatImageView
{
	/**
	 * Source size in pixels. It is 0 when there is no image, which makes onMeasure fall back to
	 * normal measuring.
	 */
	int mBitmapWidth;
	int mBitmapHeight;

	public ImageViewScale(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		mBitmapWidth = bm == null ? 0 : bm.getWidth();
		mBitmapHeight = bm == null ? 0 : bm.getHeight();
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		if (drawable == null) {
			mBitmapWidth = 0;
			mBitmapHeight = 0;
			return;
		}
		mBitmapWidth = drawable.getIntrinsicWidth();
		mBitmapHeight = drawable.getIntrinsicHeight();
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(mBitmapWidth > 0){
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: a 200x100 bitmap in a 300-pixel-wide slot gives 300*100/200 = 150. Integer
			// division truncates, and the parent's height limit is ignored.
			int height = width * mBitmapHeight / mBitmapWidth;
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
