/*
 * Stand-in for the Baidu map SDK's route request (com.baidu.mapapi.utils.route.RouteParaOption),
 * which no package registry serves. It holds the start and end names and points it is given.
 */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {

	String startName;
	LatLng startPoint;
	String endName;
	LatLng endPoint;

	public RouteParaOption startName(String name) {
		this.startName = name;
		return this;
	}

	public RouteParaOption startPoint(LatLng point) {
		this.startPoint = point;
		return this;
	}

	public RouteParaOption endName(String name) {
		this.endName = name;
		return this;
	}

	public RouteParaOption endPoint(LatLng point) {
		this.endPoint = point;
		return this;
	}
}
