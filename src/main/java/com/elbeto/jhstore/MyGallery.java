/*
 * Gallery that turns each fling into a single one-item step by replaying it as a left or right
 * D-pad key press, instead of letting it scroll with momentum.
 */
package com.elbeto.jhstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告图 Gallery：一次滑动只翻一张
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 手指向右滑看上一张，向左滑看下一张
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		// The super fling is never called, so only the one-step key move happens. Returning true
		// reports the gesture as consumed.
		return true;
	}
}
