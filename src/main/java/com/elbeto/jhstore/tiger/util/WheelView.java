/*
 * A custom view that draws adapter items and animates a slot-machine spin. scroll() posts to the
 * main handler and records a start item and a distance in items. scrollStep then reposts itself
 * each frame, turning elapsed time into a decelerating item count. It moves currentItem back by
 * the whole part through setCurrentItem and keeps the remainder in scrollingFraction for onDraw.
 */
package com.elbeto.jhstore.tiger.util;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.elbeto.jhstore.adapter.tiger.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 老虎机滚轮：画出适配器的条目，当前条目在正中；scroll() 让滚轮向下转动（上一个条目从上方转进来），
 * 先快后慢，转动开始、条目变化、转动结束时通知对应的监听器
 */
public class WheelView extends View {
	/** 同时看得到的整条目数 */
	private static final int VISIBLE_ITEMS = 1;
	/**
	 * 16 ms per frame is about 62 frames per second.
	 */
	private static final int FRAME_DELAY = 16;

	/**
	 * The handler is bound to the main looper, so scroll() may be called from any thread while the
	 * animation state and invalidate() stay on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	// 每个条目上次用的视图，交给适配器复用
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final Interpolator interpolator = new DecelerateInterpolator();

	private AbstractWheelAdapter viewAdapter;
	private int currentItem;
	private boolean isCyclic;
	private boolean isScrolling;
	// 转动中当前条目向下移出的部分，以条目高度为单位（0 到 1）
	private float scrollingFraction;
	/**
	 * scroll() takes a snapshot of the spin here, and each frame is computed from this snapshot
	 * rather than from the frame before it.
	 */
	private int scrollStartItem;
	private int scrollDistance;
	private int scrollDuration;
	private long scrollStartTime;

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			long elapsed = SystemClock.uptimeMillis() - scrollStartTime;
			// A duration of zero or less jumps straight to t = 1, so the spin finishes in its
			// first frame.
			float t = scrollDuration <= 0 ? 1 : Math.min(1f, (float) elapsed / scrollDuration);
			float position = interpolator.getInterpolation(t) * scrollDistance;
			// Example: distance 33 and an interpolated position of 12.4 give passed 12 and
			// fraction 0.4, so the wheel shows item start − 12 shifted 0.4 of an item down. At t =
			// 1 passed is the exact distance, so float rounding can't stop the wheel one item
			// short.
			int passed = t >= 1 ? scrollDistance : (int) position;
			scrollingFraction = t >= 1 ? 0 : position - passed;
			// setCurrentItem wraps or clamps the index and fires change listeners only when the
			// integer index moves. A non-cyclic wheel stays at item 0 once passed exceeds the
			// start item.
			setCurrentItem(scrollStartItem - passed);
			invalidate();
			if (t < 1) {
				handler.postDelayed(this, FRAME_DELAY);
			} else {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		}
	};

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		requestLayout();
		invalidate();
	}

	/** 循环滚轮：最后一个条目之后接着第一个 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设为第 index 个条目；循环滚轮按条目数取模，非循环的限制在首尾之间 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// The double modulo keeps negatives in range: −28 with 10 items gives (−8 + 10) % 10 =
			// 2.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * 转动滚轮，可在任何线程调用，转动在主线程进行。
	 * 最后停在当前条目往回数 stopItems 个的条目上；途中先整圈转，整圈数按 itemsToScroll 估算
	 * （转过的条目总数 = stopItems + 不超过 itemsToScroll - stopItems 的整圈条目数）
	 * @param itemsToScroll 大约转过的条目数
	 * @param time 转动时长，毫秒
	 * @param stopItems 停止位置：往回数的条目数
	 */
	public void scroll(final int itemsToScroll, final int time, final int stopItems) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int count = itemsCount();
				// Example: 10 items, itemsToScroll 35 and stopItems 3 give rounds 32 / 10 = 3 and
				// distance 33. Starting at item 5, a cyclic wheel ends at 2, the same item that 5
				// − 3 gives.
				int rounds = count == 0 ? 0 : Math.max(0, itemsToScroll - stopItems) / count;
				// A call made during a spin drops the pending frame and restarts from the current
				// item, and onScrollingStarted isn't sent again.
				handler.removeCallbacks(scrollStep);
				scrollStartItem = currentItem;
				scrollDistance = stopItems + rounds * count;
				scrollDuration = time;
				scrollStartTime = SystemClock.uptimeMillis();
				if (!isScrolling) {
					isScrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(WheelView.this);
					}
				}
				scrollStep.run();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemWidth = 0;
		int itemHeight = 0;
		if (itemsCount() > 0) {
			// The size comes from the current item measured without limits; with no items the view
			// falls back to its minimum size.
			View item = getItemView(currentItem);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemWidth = item.getMeasuredWidth();
			itemHeight = item.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(Math.max(itemWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(itemHeight * VISIBLE_ITEMS, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		if (count == 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int width = getWidth();
		int itemHeight = getHeight() / VISIBLE_ITEMS;
		int half = VISIBLE_ITEMS / 2;
		// 多画上下各一个条目，转动时它们会部分露出来
		for (int k = -half - 1; k <= half + 1; k++) {
			int index = currentItem + k;
			if (!isCyclic && (index < 0 || index >= count)) {
				continue;
			}
			View item = getItemView(((index % count) + count) % count);
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, itemHeight);
			canvas.save();
			// With one visible item, half is 0, so item k sits at (k + fraction) item heights, and
			// the previous item (k = −1) slides in from the top as fraction grows.
			canvas.translate(0, (half + k + scrollingFraction) * itemHeight);
			item.draw(canvas);
			canvas.restore();
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		// 滚轮自己不是 ViewGroup，条目视图没有父容器
		View view = viewAdapter.getItem(index, itemViews.get(index), null);
		// Views are cached per index so the adapter gets its own view back to reuse;
		// setViewAdapter clears the cache because those views belong to the old adapter.
		itemViews.put(index, view);
		return view;
	}
}
