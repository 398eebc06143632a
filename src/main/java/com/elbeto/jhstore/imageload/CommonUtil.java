/*
 * Returns a storage root ending in "/": external storage when it is mounted, otherwise the data
 * directory plus "data/".
 */
package com.elbeto.jhstore.imageload;

import android.os.Environment;

/**
 * 存储位置：有 SD 卡时用 SD 卡根目录，否则用手机内部的 /data/data/ 目录
 */
public class CommonUtil {

	public static boolean hasSDCard() {
		// Only the fully mounted state counts, so read-only or removed storage falls back to the
		// data directory.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 以 "/" 结尾的根目录 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
