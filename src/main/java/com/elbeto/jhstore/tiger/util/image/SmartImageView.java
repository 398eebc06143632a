/*
 * An ImageView subclass with no behaviour of its own. Its three constructors pass straight through
 * to ImageView, so it can be built in code or inflated from layout XML.
 */
package com.elbeto.jhstore.tiger.util.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 店员头像控件：图片由调用方（Picasso）加载进来
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
