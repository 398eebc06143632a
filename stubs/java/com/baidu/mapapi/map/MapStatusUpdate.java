/*
 * Stand-in for the Baidu map SDK's map state change (com.baidu.mapapi.map.MapStatusUpdate), which
 * no package registry serves. It holds the new zoom and/or the new centre; a null part leaves that
 * part of the map state as it is.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final Float zoom;
	final LatLng target;

	MapStatusUpdate(Float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
