package com.elbeto.common.poi.bean;

/**
 * One row of the community search: a server result or a map suggestion / POI.
 */
public class MrPoiResult {

	private String id;// poi uid
	private String name;
	private String address;
	private String city;
	private String locations;// 经纬度, as text
	private double latitude;
	private double longtitude;
	private String poiType;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLocations(String locations) {
		this.locations = locations;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public void setPoiType(String poiType) {
		this.poiType = poiType;
	}
}
