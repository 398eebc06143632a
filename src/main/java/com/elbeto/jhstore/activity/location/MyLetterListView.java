/*
 * Draws a vertical strip of 27 labels ("#" then A to Z), each given an equal slice of the view's
 * height, and maps a touch's Y position to one slice. onTouchEvent keeps the touched slice in
 * choose, and onDraw paints that label red and bold. The listener and the optional TextView are
 * told only when the touched letter changes. Up or cancel restores the background saved at
 * touch-down, resets choose to -1 and hides the TextView.
 */
package com.elbeto.jhstore.activity.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引条：手指按住或滑过某个字母时回调 OnTouchingLetterChangedListener，
 * 并在 setTextView 给出的 TextView 里放大显示该字母，松手后隐藏
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private static final float TEXT_SIZE_SP = 12;
	private static final int PRESSED_BACKGROUND = 0x40000000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView textView;
	private int choose = -1;
	private Drawable normalBackground;

	public MyLetterListView(Context context) {
		super(context);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	/** 按住时显示当前字母的 TextView */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every letter gets the same height: a 540 px tall view gives 540 / 27 = 20 px per letter.
		float letterHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			// ascent() is negative, so adding half of (height - ascent - descent) to the slice top
			// centres the glyph vertically in its slice.
			float baseline = letterHeight * i + (letterHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a height of 540 and y = 65, 65 / 540 * 27 = 3.25, which truncates to 3, so "C" is
		// chosen. A touch below the view gives 27 or more and is ignored by the range check. The
		// cast truncates toward zero, so a touch just above the top still gives 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Kept so that ACTION_UP or ACTION_CANCEL can put the original background back after
			// the pressed tint.
			normalBackground = getBackground();
			setBackgroundColor(PRESSED_BACKGROUND);
			// 按下的字母也要回调，往下走
		case MotionEvent.ACTION_MOVE:
			// Comparing with choose means a slide calls the listener once per letter entered, not
			// on every move event.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(normalBackground);
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
			invalidate();
			break;
		}
		// Returning true also for ACTION_DOWN keeps the following move and up events coming to
		// this view.
		return true;
	}
}
