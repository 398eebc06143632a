/*
 * Stand-in for the Baidu search SDK's place entry (com.baidu.mapapi.search.core.PoiInfo), which no
 * package registry serves. It holds one place of a search result: id, name, address, city,
 * position and kind.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	/** Kinds of place the app tells apart. */
	public enum POITYPE {
		POINT, BUS_STATION, BUS_LINE, SUBWAY_STATION, SUBWAY_LINE
	}

	public String uid;
	public String name;
	public String address;
	public String city;
	public LatLng location;
	public POITYPE type;
}
