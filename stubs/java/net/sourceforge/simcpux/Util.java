/*
 * Stand-in for the WeChat SDK sample's helper class (net.sourceforge.simcpux.Util), which no
 * package registry serves. The app's share code uses it to turn the 120x120 thumbnail bitmap into
 * the bytes of WXMediaMessage.thumbData.
 */
package net.sourceforge.simcpux;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	private Util() {
	}

	/** The bitmap as PNG bytes; the bitmap is recycled afterwards when needRecycle is true. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
