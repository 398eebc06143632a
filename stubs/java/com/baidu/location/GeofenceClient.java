/*
 * Stand-in for the Baidu location SDK's geofence client (com.baidu.location.GeofenceClient),
 * which no package registry serves. The app only creates one and never asks it for anything, so
 * the stand-in just keeps the context it was created with.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	private final Context mContext;

	public GeofenceClient(Context context) {
		this.mContext = context;
	}
}
