/*
 * Stand-in for the Baidu map SDK's maker of marker images
 * (com.baidu.mapapi.map.BitmapDescriptorFactory), which no package registry serves: it wraps a
 * drawable resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
