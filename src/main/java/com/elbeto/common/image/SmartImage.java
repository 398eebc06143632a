/*
 * Abstracts an image source that can produce a Bitmap when given a Context.
 */
package com.elbeto.common.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    Bitmap getBitmap(Context context);
}
