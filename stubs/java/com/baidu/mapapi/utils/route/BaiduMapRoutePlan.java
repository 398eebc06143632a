/*
 * Stand-in for the Baidu map SDK's hand-over of a route to the Baidu map app or its web route
 * (com.baidu.mapapi.utils.route.BaiduMapRoutePlan), which no package registry serves. Neither the
 * map app nor the web route exists here, so it is not rebuilt: it keeps whether web routes are
 * allowed and the last driving route asked for, until finish() lets go of it.
 */
package com.baidu.mapapi.utils.route;

import android.content.Context;

public class BaiduMapRoutePlan {

	private static boolean sSupportWebRoute;
	private static RouteParaOption sLastDrivingRoute;

	private BaiduMapRoutePlan() {
	}

	public static void setSupportWebRoute(boolean support) {
		sSupportWebRoute = support;
	}

	public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
		sLastDrivingRoute = option;
	}

	public static void finish(Context context) {
		sLastDrivingRoute = null;
	}
}
