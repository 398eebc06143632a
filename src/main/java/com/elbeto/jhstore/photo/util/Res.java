/*
 * Stores the application context so the screen calling init is not held.
 */
package com.elbeto.jhstore.photo.util;

import android.content.Context;

/**
 * 相册工具用到的 Context：在评价页打开时初始化
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
