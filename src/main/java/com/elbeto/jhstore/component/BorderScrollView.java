package com.elbeto.jhstore.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚到顶部或底部时通知 OnBorderListener（用于分页加载）
 */
public class BorderScrollView extends ScrollView {

	public interface OnBorderListener {
		/** 滚到了顶部 */
		public void onTop();

		/** 滚到了底部 */
		public void onBottom();
	}

	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context) {
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onBorderListener == null) {
			return;
		}
		View content = getChildAt(0);
		if (t <= 0) {
			onBorderListener.onTop();
		} else if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
			onBorderListener.onBottom();
		}
	}
}
