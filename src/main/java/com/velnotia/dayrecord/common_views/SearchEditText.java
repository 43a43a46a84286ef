/*
 * Turns typed search words into chip labels: on the keyboard's search action, each space-separated
 * word becomes a TextView in a container, and the words are appended to a shared result string
 * sent to OnSearchChangeListener. The delete key first trims the typed text one character at a
 * time. Once the text is empty, it removes the last chip, tells the listener its index, and sends
 * the shortened result. isNotFastClick throttles delete handling to once per 300 ms, and clearEdit
 * resets the result, the chips and the text.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.dayrecord.R;

public class SearchEditText extends RelativeLayout {
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mContainer;
	private EditText mEditText = null;
	private View mView;
	/**
	 * Every searched word followed by a space, kept across searches until clearEdit; searching "x"
	 * and then "y" leaves "x y ".
	 */
	private String result = "";
	private OnSearchChangeListener mSearchChangeListener;

	public SearchEditText(Context context) {
		this(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void setOnSearchChangeListener(
			OnSearchChangeListener searchChangeListener) {
		this.mSearchChangeListener = searchChangeListener;
	}

	private void init(Context context) {

		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mView = mInflater.inflate(R.layout.search_edittext_layout, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Margins are in raw pixels, not dp.
		params.leftMargin = 15;
		params.rightMargin = 15;
		this.addView(mView, params);
		mContainer = (LinearLayout) mView.findViewById(R.id.layout);
		mEditText = (EditText) mView.findViewById(R.id.edittext);
		mEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// onKey is called for both key down and key up; the 300 ms gate lets only one of a
				// quick pair act.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (isNotFastClick()) {
						String temp = null;
						if (mEditText.getText().toString().length() > 0) {
							temp = mEditText.getText().toString();
							temp = temp.substring(0, temp.length() - 1);
							mEditText.setText(temp);
							mEditText.setSelection(temp.length());
						} else {
							if (mContainer.getChildCount() > 0) {
								if (mSearchChangeListener != null) {
									// The listener gets the index of the last chip before that
									// chip is removed at the end of this branch.
									mSearchChangeListener
											.removeView(mContainer
													.getChildCount() - 1);
									TextView tv = (TextView) mContainer
											.getChildAt(mContainer
													.getChildCount() - 1);
									String s = tv.getText().toString();
									// Only the chip's own entry, the last one in result, is
									// dropped: removing "a" from "ab a " leaves "ab ".
									int idx = result.lastIndexOf(s + " ");
									if (idx >= 0) {
										result = result.substring(0, idx)
												+ result.substring(idx + s.length() + 1);
									}
									// An emptied result is reported as "", so the listener still
									// learns that no words remain.
									if (result.equals("") || result == null) {
										if ((result == null || result
												.equals(""))) {
											if (mSearchChangeListener != null) {
												mSearchChangeListener
														.searchChange("");
											}
										}
									} else {
										if (mSearchChangeListener != null) {
											mSearchChangeListener
													.searchChange(result);
										}
									}
								}
								mContainer.removeViewAt(mContainer
										.getChildCount() - 1);
							}
						}
					}
				}
				// Only delete events are consumed, since they are handled above; other keys
				// reach the EditText's own key handling.
				return keyCode == KeyEvent.KEYCODE_DEL;
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String temp = mEditText.getText().toString();
					if (!temp.trim().equals("")) {

						// Splitting "a  b" on single spaces yields "a", "", "b"; all three go into
						// result ("a  b "), but only non-empty parts become chips.
						String[] arr = mEditText.getText().toString()
								.split(" ");

						for (int i = 0; i < arr.length; i++) {
							result += arr[i] + " ";
						}
						for (int i = 0; i < arr.length; i++) {
							if (!arr[i].toString().equals("")) {
								TextView mTextView = new TextView(mContext);
								mTextView.setText(arr[i]);
								mTextView.setTextSize(12);
								mTextView.setTextColor(Color
										.parseColor("#489DFF"));
								// Padding is in pixels; setTextSize uses sp by default.
								mTextView.setPadding(20, 10, 50, 10);
								mTextView.setBackgroundResource(R.drawable.eidt_text);

								mTextView.setGravity(Gravity.CENTER);

								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								params.leftMargin = 10;
								mTextView.setLayoutParams(params);
								// The typed text is cleared once a chip is made, so the next
								// search starts from an empty field.
								mEditText.setText("");
								mContainer.addView(mTextView);

							}
						}
						if (result.equals("") || result == null) {

						} else {
							if (mSearchChangeListener != null) {
								mSearchChangeListener.searchChange(result);
							}
						}
					}
				}
				// Every editor action is consumed, not only the search action.
				return true;
			}
		});
	}

	public EditText getEditText() {
		return mEditText;
	}

	public LinearLayout getContainer() {
		return mContainer;
	}

	/**
	 * result is cleared too, so the next search starts without earlier words.
	 */
	public void clearEdit() {
		result = "";
		mContainer.removeAllViews();
		mEditText.setText("");
	}

	public interface OnSearchChangeListener {
		public void searchChange(String result);

		public void removeView(int index);
	}

	long lastClickTime = 0;

	/**
	 * 判断两次点击的间隔
	 */
	public boolean isNotFastClick() {
		long currentTime = System.currentTimeMillis();
		// The gap is measured from the last accepted call, so rejected calls do not push the 300
		// ms window forward.
		long timeD = currentTime - lastClickTime;
		if (timeD >= 300) {
			lastClickTime = currentTime;
			return true;
		}
		return false;
	}
}
