/*
 * Touch handling runs in stages. dispatchTouchEvent schedules a long-press check on down, and
 * cancels it on up, on cancel, or on a move past the touch slop. When the check fires, startDrag
 * snapshots the cell, hides it through the adapter and sets dragging. While dragging,
 * onInterceptTouchEvent takes the gesture from the cells, onTouchEvent moves the data as the
 * finger crosses cells, dispatchDraw paints the snapshot under the finger, and up or cancel ends
 * the drag.
 */
package com.elbeto.jhstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 可拖动排序的 GridView：长按一格后拖动，经过别的格子时通过 DragGridBaseAdapter
 * 调整顺序，拖动中原位置的格子隐藏，松手后恢复显示
 */
public class DragGridView extends GridView {

	private final Handler handler = new Handler();
	private final int touchSlop;
	private int downX;
	private int downY;
	private int moveX;
	private int moveY;
	/**
	 * Adapter position of the cell being dragged; it follows the data as the data moves between
	 * cells.
	 */
	private int dragPosition = INVALID_POSITION;
	private boolean dragging;
	private Bitmap dragBitmap;
	// 手指在被拖格子里的位置
	private int offsetX;
	private int offsetY;

	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = moveX = (int) ev.getX();
			downY = moveY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition != INVALID_POSITION) {
				handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Before the long press fires, moving past the slop counts as a scroll, so the drag is
			// never started.
			if (!dragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressRunnable);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
			swapItems();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, null);
		}
	}

	private void startDrag() {
		// Children are indexed from the first visible cell, so position 12 with position 8 first
		// on screen is child 4.
		View item = getChildAt(dragPosition - getFirstVisiblePosition());
		if (item == null || item.getWidth() == 0 || item.getHeight() == 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(dragBitmap));
		offsetX = downX - item.getLeft();
		// The finger's offset inside the cell keeps the snapshot from jumping. A down at (150,
		// 320) in a cell at (100, 300) gives (50, 20), and the finger at (200, 400) then draws the
		// snapshot at (150, 380).
		offsetY = downY - item.getTop();
		dragging = true;
		// 列表自己的点按状态作废，之后的手势都按拖动处理
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		((DragGridBaseAdapter) getAdapter()).setHideItem(dragPosition);
		invalidate();
	}

	/** 拖到另一个格子上时，把被拖的数据挪到那个位置 */
	private void swapItems() {
		int position = pointToPosition(moveX, moveY);
		// Gaps between cells give INVALID_POSITION and leave the order unchanged.
		if (position == INVALID_POSITION || position == dragPosition) {
			return;
		}
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		adapter.reorderItems(dragPosition, position);
		adapter.setHideItem(position);
		dragPosition = position;
	}

	private void stopDrag() {
		dragging = false;
		dragBitmap = null;
		((DragGridBaseAdapter) getAdapter()).setHideItem(INVALID_POSITION);
		invalidate();
	}
}
