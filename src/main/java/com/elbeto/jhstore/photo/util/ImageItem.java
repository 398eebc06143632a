/*
 * A mutable holder for one bitmap, which is null until set.
 */
package com.elbeto.jhstore.photo.util;

import android.graphics.Bitmap;

/**
 * 评价时拍的一张照片
 */
public class ImageItem {

	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
