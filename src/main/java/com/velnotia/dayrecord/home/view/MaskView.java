/*
 * Dims an activity's whole window except for a clear cut-out around a target, and can hang a guide
 * view above or below that cut-out. A Builder fills the private fields and build returns the view.
 * show computes the cut-out, places the guide view and adds itself to the window's decor view;
 * hide detaches both. The cut-out comes from an explicit centre with a size or radius, or else
 * from the target view's position and size in the window, so the target needs to be laid out
 * before show. Any tap on the mask goes to the OnClickCallback.
 */
package com.velnotia.dayrecord.home.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 引导遮罩：盖住整个窗口的半透明背景，在目标控件处留出圆形或矩形的亮区，
 * 旁边（上方或下方）放置自定义的说明视图；点击任意处回调。
 */
public class MaskView extends FrameLayout {

    /**
     * In show, only TOP changes placement; every other value puts the guide view below the
     * cut-out.
     */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private final Activity activity;
    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.RECTANGULAR;
    /**
     * For a CIRCULAR shape with a centre, this sets the circle's size; for the rectangular shape
     * it is the corner radius.
     */
    private int radius;
    /**
     * Black with alpha 0xB2, roughly 70% opaque.
     */
    private int bgColor = 0xB2000000;
    private OnClickCallback onClickCallback;
    /**
     * When set, it takes priority over targetView in computeHole.
     */
    private int[] center;
    private int[] targetSize;
    private int offsetX;
    private int offsetY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    private MaskView(Activity activity) {
        super(activity);
        this.activity = activity;
        // FrameLayout skips onDraw by default; this flag makes the mask paint itself.
        setWillNotDraw(false);
        // Being clickable makes the mask consume taps, so they don't reach the views beneath.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                }
            }
        });
    }

    /**
     * 显示：加到窗口的最上层，说明视图放在亮区的上方或下方
     */
    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Already attached: returning here stops the mask from being added to the decor a second
        // time.
        if (getParent() != null) {
            return;
        }
        computeHole();
        if (customGuideView != null) {
            // A view can have only one parent, so the guide view is detached from any earlier
            // parent first.
            if (customGuideView.getParent() != null) {
                ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (direction == Direction.TOP) {
                lp.gravity = Gravity.BOTTOM;
                // Anchors the guide view's bottom at the cut-out's top, clamped at 0. Example:
                // decor height 1920, hole top 800 and offsetY 0 give a bottomMargin of 1120. Here
                // a positive offsetY lifts the view further up; in the other branch it pushes it
                // further down.
                lp.bottomMargin = Math.max(decor.getHeight() - (int) hole.top + offsetY, 0);
            } else {
                lp.gravity = Gravity.TOP;
                lp.topMargin = (int) hole.bottom + offsetY;
            }
            // A negative x offset is treated as 0.
            lp.leftMargin = Math.max(offsetX, 0);
            addView(customGuideView, lp);
        }
        // Added last and filling the decor, so it is drawn above the activity's content.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 隐藏：从窗口移除
     */
    public void hide() {
        if (customGuideView != null && customGuideView.getParent() == this) {
            removeView(customGuideView);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 亮区：给定中心时以中心和尺寸（或半径）为准，否则取目标控件在窗口中的位置和大小
     */
    private void computeHole() {
        if (center != null) {
            // Without a target size, the rectangle is a square with the radius as its half side.
            int w = targetSize != null ? targetSize[0] : radius * 2;
            int h = targetSize != null ? targetSize[1] : radius * 2;
            if (shape == MyShape.CIRCULAR) {
                w = radius * 2;
                h = radius * 2;
            }
            // Example: centre (500, 300) with size 200x100 gives a rectangle from (400, 250) to
            // (600, 350).
            hole.set(center[0] - w / 2f, center[1] - h / 2f, center[0] + w / 2f, center[1] + h / 2f);
        } else if (targetView != null) {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            // Uses window coordinates, the space of the decor view the mask is added to. With
            // neither a centre nor a target, the hole keeps its earlier value, which starts out
            // empty.
            hole.set(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // EVEN_ODD leaves the area covered by both the full rectangle and the cut-out unpainted,
        // which makes the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (shape == MyShape.CIRCULAR) {
            // The larger side sets the diameter, so a 200x100 cut-out becomes a circle of radius
            // 100.
            path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        }
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }

    /**
     * Each setter writes straight into the single MaskView made in the constructor. build returns
     * that same instance, so setters called after build still change it.
     */
    public static class Builder {
        private final MaskView maskView;

        private Builder(Activity activity) {
            maskView = new MaskView(activity);
        }

        public static Builder newInstance(Activity activity) {
            return new Builder(activity);
        }

        public Builder setTargetView(View targetView) {
            maskView.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            maskView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            maskView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            maskView.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            maskView.radius = radius;
            return this;
        }

        public Builder setBgColor(int color) {
            maskView.bgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            maskView.onClickCallback = callback;
            return this;
        }

        public Builder setCenter(int x, int y) {
            // Setting a centre makes computeHole ignore setTargetView.
            maskView.center = new int[]{x, y};
            return this;
        }

        /**
         * Ignored for a CIRCULAR shape, where the radius sets the size.
         */
        public Builder setTargetViewSize(int width, int height) {
            maskView.targetSize = new int[]{width, height};
            return this;
        }

        public Builder setOffset(int x, int y) {
            maskView.offsetX = x;
            maskView.offsetY = y;
            return this;
        }

        public MaskView build() {
            return maskView;
        }
    }
}
