/*
 * Stand-in for the Baidu mobile statistics service (com.baidu.mobstat.StatService), which no
 * package registry serves. Here it is not rebuilt: there is no statistics server, so the page
 * and pause/resume reports the screens make are accepted and dropped. Only the calls the app
 * makes are present.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	private StatService() {
	}

	/** A screen came to the front. Nothing is reported here. */
	public static void onResume(Context context) {
	}

	/** A screen left the front. Nothing is reported here. */
	public static void onPause(Context context) {
	}

	/** Start of a named page view. Nothing is reported here. */
	public static void onPageStart(Context context, String pageName) {
	}

	/** End of a named page view. Nothing is reported here. */
	public static void onPageEnd(Context context, String pageName) {
	}
}
