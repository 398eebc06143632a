/*
 * Overrides the setText overload that TextView's other setText calls pass through, so text set in
 * code or in a layout gets its decimal part shrunk to 70 percent.
 */
package com.elbeto.common.zxing.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 价格文字：小数点及之后的部分用小一号的字显示，如 "12.50" 中的 ".50"
 */
public class PriceView extends TextView {

	private static final float DECIMAL_SIZE = 0.7f;

	public PriceView(Context context) {
		super(context);
	}

	public PriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Only the first dot counts. In "12.50" it sits at index 2, so the span covers ".50", from
		// index 2 to 5.
		int dot = text == null ? -1 : text.toString().indexOf('.');
		if (dot < 0) {
			super.setText(text, type);
			return;
		}
		SpannableString price = new SpannableString(text);
		price.setSpan(new RelativeSizeSpan(DECIMAL_SIZE), dot, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		super.setText(price, BufferType.SPANNABLE);
	}
}
