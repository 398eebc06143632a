/*
 * Stand-in for the Baidu map SDK's coordinate pair (com.baidu.mapapi.model.LatLng), which no
 * package registry serves. It holds a latitude and a longitude; as text it is
 * "latitude,longitude".
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
