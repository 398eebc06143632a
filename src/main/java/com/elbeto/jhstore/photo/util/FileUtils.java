/*
 * Writes a bitmap as a JPEG at quality 90 into the Photo folder on external storage, logging
 * instead of throwing when the write fails.
 */
package com.elbeto.jhstore.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把拍的照片存到 SD 卡的 Photo 目录
 */
public class FileUtils {
	private static final String TAG = "FileUtils";
	private static final int JPEG_QUALITY = 90;

	public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo/";

	/**
	 * 存成 SDPATH/fileName.JPEG
	 */
	public static void saveBitmap(Bitmap bm, String fileName) {
		File dir = new File(SDPATH);
		// The mkdirs result is ignored; a missing folder shows up as the IOException from the
		// stream below.
		dir.mkdirs();
		File file = new File(dir, fileName + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "save " + file + " failed", e);
		}
	}
}
