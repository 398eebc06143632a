/*
 * Contract for an image source that can produce a Bitmap when given an Android Context.
 */
package com.elbeto.jhstore.tiger.util.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
