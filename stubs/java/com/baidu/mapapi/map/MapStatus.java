/*
 * Stand-in for the Baidu map SDK's map state (com.baidu.mapapi.map.MapStatus), which no package
 * registry serves. It holds a zoom level and the map centre (null until one is set).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final float zoom;
	final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
