/*
 * Stand-in for the Baidu map SDK's start-up call (com.baidu.mapapi.SDKInitializer), which no
 * package registry serves. There is no map engine or key check behind the stand-ins, so it only
 * keeps the application context it is given.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		sContext = context;
	}
}
