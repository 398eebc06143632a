/*
 * Stand-in for the Baidu map SDK's maker of map state changes
 * (com.baidu.mapapi.map.MapStatusUpdateFactory), which no package registry serves: a change of
 * zoom only, or of centre only.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(Float.valueOf(zoom), null);
	}

	public static MapStatusUpdate newLatLng(LatLng centre) {
		return new MapStatusUpdate(null, centre);
	}
}
