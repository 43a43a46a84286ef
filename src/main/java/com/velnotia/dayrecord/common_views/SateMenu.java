/*
 * Draws a corner-anchored fan menu: the first child is a center button and every later child is an
 * item placed on a quarter circle around it. Construction reads the corner and radius from styled
 * attributes, onMeasure sizes the children, and onLayout hands off to btnLayout, which places the
 * center button and then the items. Clicking the center button runs changeState, which flips the
 * state field and animates the items out from or back into the button's spot. Item clicks go to
 * MenuItemListener with the item's zero-based index, and a touch on the open menu itself closes
 * it.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.velnotia.dayrecord.R;

public class SateMenu extends ViewGroup implements View.OnClickListener {

	public static enum State {
		/**
		 * COLSE is the closed state; the constructor starts the menu in it.
		 */
		OPEN, COLSE
	}

	private static enum Position {
		LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
	}

	private Position position;
	/**
	 * Distance in pixels from the center button's top-left corner to each item's top-left corner.
	 */
	private int radius;

	/**
	 * Toggled only by changeState, which reads it to choose between opening and closing.
	 */
	public State state;

	private MenuItemListener menuItemListener;
	/**
	 * Top-left of the center button; each offset stays 0 on the left or top side, so LEFT_TOP puts
	 * the button at the origin.
	 */
	private int leftOffset = 0;
	private int topOffset = 0;

	private int pos;

	private View centerBtn = null;

	/**
	 * Duration in milliseconds shared by every rotate and translate animation.
	 */
	private int animationTime = 500;

	public SateMenu(Context context) {
		this(context, null);
	}

	public SateMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SateMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.SateMenu, defStyleAttr, 0);
		// Index 1 of the styleable is the radius, defaulting to 100dp converted to pixels, e.g.
		// 300 px at density 3.
		radius = (int) typedArray.getDimension(1,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
						getResources().getDisplayMetrics()));
		state = State.COLSE;
		// Index 0 picks the corner: 0 left-top, 1 left-bottom, 2 right-top, 3 right-bottom.
		pos = typedArray.getInt(0, 0);
		switch (pos) {
		case 0:
			position = Position.LEFT_TOP;
			break;
		case 1:
			position = Position.LEFT_BOTTOM;
			break;
		case 2:
			position = Position.RIGHT_TOP;
			break;
		case 3:
			position = Position.RIGHT_BOTTOM;
			break;

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child gets a measured size here because the layout code positions children only
		// from measured sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only when this view's bounds change, so a plain relayout leaves
		// items where they are.
		if (changed) {
			btnLayout();
		}
	}

	private void btnLayout() {
		// Child order matters: index 0 must be the center button, and all later children are
		// items.
		centerBtn = getChildAt(0);
		if (position == Position.RIGHT_BOTTOM || position == Position.RIGHT_TOP) {
			leftOffset = getMeasuredWidth() - centerBtn.getMeasuredWidth();
		}
		if (position == Position.LEFT_BOTTOM
				|| position == Position.RIGHT_BOTTOM) {
			topOffset = getMeasuredHeight() - centerBtn.getMeasuredHeight();
		}
		centerBtn.layout(leftOffset, topOffset, leftOffset
				+ centerBtn.getMeasuredWidth(), topOffset
				+ centerBtn.getMeasuredHeight());
		childBtnlayout();
		centerBtn.setOnClickListener(this);
	}

	private void childBtnlayout() {
		// The items are spread evenly over a quarter turn, first at angle 0 and last at π/2; with
		// 3 items, angle = π/4, and radius 100 gives item 1 an offset of about 70 on each axis.
		int childMuneCount = this.getChildCount() - 1;
		float angle = (float) (Math.PI / 2 / (childMuneCount - 1));

		for (int i = 0; i < childMuneCount; i++) {
			int cl;
			if (position == Position.RIGHT_BOTTOM
					|| position == Position.RIGHT_TOP) {
				// Items fan toward the inside of the view: leftward from a right corner, downward
				// from a top corner.
				cl = (int) (leftOffset - radius * Math.cos(i * angle));
			} else {
				cl = (int) (leftOffset + radius * Math.cos(i * angle));
			}

			int ct;
			if (position == Position.LEFT_TOP
					|| position == Position.RIGHT_TOP) {
				ct = (int) (topOffset + radius * Math.sin(i * angle));
			} else {
				ct = (int) (topOffset - radius * Math.sin(i * angle));
			}

			View childView = getChildAt(i + 1);
			childView.layout(cl, ct, cl + childView.getMeasuredWidth(), ct
					+ childView.getMeasuredHeight());
			childView.setOnClickListener(this);
			// The tag holds the item's index, which onClick passes to the listener.
			childView.setTag(i);
			// Items start hidden to match the initial closed state.
			childView.setVisibility(View.GONE);
		}
	}

	public void changeState() {
		int childMuneCount = this.getChildCount() - 1;
		// Spins the center button one full turn about its own middle.
		Animation btnRoate = new RotateAnimation(0, 360,
				centerBtn.getMeasuredWidth() / 2,
				centerBtn.getMeasuredHeight() / 2);
		btnRoate.setDuration(animationTime);
		centerBtn.setAnimation(btnRoate);
		btnRoate.start();

		float angle = (float) (Math.PI / 2 / (childMuneCount - 1));
		if (state == State.OPEN) {
			centerBtn.setBackgroundResource(R.drawable.pop_start);
			state = State.COLSE;
			for (int i = 0; i < childMuneCount; i++) {
				int cl;
				if (position == Position.RIGHT_BOTTOM
						|| position == Position.RIGHT_TOP) {
					// cl and ct are the offset from an item's laid-out spot back to the center
					// button, the negation of what childBtnlayout added.
					cl = (int) (radius * Math.cos(i * angle));
				} else {
					cl = (int) (-radius * Math.cos(i * angle));
				}

				int ct;
				if (position == Position.LEFT_TOP
						|| position == Position.RIGHT_TOP) {
					ct = (int) (-radius * Math.sin(i * angle));
				} else {
					ct = (int) (radius * Math.sin(i * angle));
				}

				final View childView = getChildAt(i + 1);

				childView.setVisibility(View.VISIBLE);

				// Closing slides each item from its spot to the center button while it spins.
				Animation translateAnim = new TranslateAnimation(0, cl, 0, ct);
				translateAnim.setDuration(animationTime);
				Animation rotateAnim = new RotateAnimation(0, 360,
						childView.getMeasuredWidth() / 2,
						childView.getMeasuredHeight() / 2);
				rotateAnim.setDuration(animationTime);
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(rotateAnim);
				animationSet.addAnimation(translateAnim);
				childView.setAnimation(animationSet);
				animationSet.start();
				childView.setVisibility(View.GONE);
			}
		} else {
			centerBtn.setBackgroundResource(R.drawable.pop_end);
			state = State.OPEN;
			for (int i = 0; i < childMuneCount; i++) {
				int cl;
				if (position == Position.RIGHT_BOTTOM
						|| position == Position.RIGHT_TOP) {
					cl = (int) (radius * Math.cos(i * angle));
				} else {
					cl = (int) (-radius * Math.cos(i * angle));
				}

				int ct;
				if (position == Position.LEFT_TOP
						|| position == Position.RIGHT_TOP) {
					ct = (int) (-radius * Math.sin(i * angle));
				} else {
					ct = (int) (radius * Math.sin(i * angle));
				}

				final View childView = getChildAt(i + 1);

				childView.setVisibility(View.GONE);

				// Opening slides each item from the center button out to its laid-out spot,
				// spinning the other way.
				Animation translateAnim = new TranslateAnimation(cl, 0, ct, 0);
				translateAnim.setDuration(animationTime);
				Animation rotateAnim = new RotateAnimation(360, 0,
						childView.getMeasuredWidth() / 2,
						childView.getMeasuredHeight() / 2);
				rotateAnim.setDuration(animationTime);
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(rotateAnim);
				animationSet.addAnimation(translateAnim);
				childView.setAnimation(animationSet);
				animationSet.start();
				childView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The center button is matched by view id; any other clicked child is treated as an item.
		if (view.getId() == centerBtn.getId()) {
			changeState();
		} else {
			if (menuItemListener != null)
				menuItemListener.onclick((Integer) view.getTag());
		}
	}

	public void setMenuItemListener(MenuItemListener menuItemListener) {
		this.menuItemListener = menuItemListener;
	}

	public interface MenuItemListener {
		void onclick(int position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;

		// While open, a touch reaching the menu itself closes it and is consumed; while closed,
		// the event goes to ViewGroup handling.
		if (state == State.OPEN) {
			changeState();
			flag = true;
		} else {
			flag = super.onTouchEvent(event);
		}

		return flag;
	}

}
