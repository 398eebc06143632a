/*
 * ListView whose rows slide left to reveal a hidden strip rightViewWidth pixels wide.
 * onInterceptTouchEvent records the down point and the row under it, and closes any other open
 * row. Once a horizontal move passes the touch slop, startSwipe sets swiping and onTouchEvent
 * scrolls that row's content; on up or cancel it snaps the row open or shut. touchedRow and
 * openRow are shared by both handlers, and at most one row is left open.
 */
package com.elbeto.jhstore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可左滑的列表：每行右侧藏着一块宽 getRightViewWidth() 的区域，
 * 行向左滑过一半宽度就停在展开状态，否则收回；同一时间只展开一行
 */
public class SwipeListView extends ListView {
	private static final float RIGHT_VIEW_WIDTH_DP = 80;

	private final int rightViewWidth;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean swiping;
	private View touchedRow;
	private View openRow;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The 80 dp strip in pixels, for example 240 px at density 3.0.
		rightViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				RIGHT_VIEW_WIDTH_DP, getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 每行右侧隐藏区域的宽度（像素），适配器据此设置右侧控件的宽 */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// getChildAt counts only the attached rows, so the adapter position is offset by the
			// first visible position.
			touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openRow != null && openRow != touchedRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the gesture away from the row's child views, so the later
			// events of this gesture reach onTouchEvent.
			if (startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && ev.getAction() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// 列表自己不再处理这次手势
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// An open row starts from rightViewWidth, and dragging right (positive dx) lowers the
			// scroll. With a width of 240, an open row dragged 100 px right gives 240 - 100 = 140,
			// and the clamp keeps the result within 0..240.
			int start = touchedRow == openRow ? rightViewWidth : 0;
			int x = Math.max(0, Math.min(rightViewWidth, start - (int) (ev.getX() - downX)));
			touchedRow.scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// The row snaps at half the width: with 240 px, a scroll of 121 opens the row and a
			// scroll of 120 closes it.
			if (touchedRow.getScrollX() > rightViewWidth / 2) {
				touchedRow.scrollTo(rightViewWidth, 0);
				openRow = touchedRow;
			} else {
				touchedRow.scrollTo(0, 0);
				openRow = null;
			}
			break;
		}
		return true;
	}

	/** 横向移动超过触摸阈值且比纵向多时，开始滑动这一行 */
	private boolean startSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		swiping = touchedRow != null && dx > touchSlop && dx > dy;
		return swiping;
	}
}
