/*
 * Stand-in for the Baidu location SDK's position result (com.baidu.location.BDLocation), which no
 * package registry serves. It holds one position as the stand-in LocationClient read it from its
 * setting: coordinates, accuracy radius and, when the option asked for address data, the city,
 * city code, district and address text. Only the getters the app calls are present.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;
	private final String cityCode;
	private final String district;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, String city, String cityCode,
			String district, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy of the position in metres. */
	public float getRadius() {
		return radius;
	}

	/** City name, e.g. "杭州市"; null when the option did not ask for address data. */
	public String getCity() {
		return city;
	}

	/** City code; null when the option did not ask for address data. */
	public String getCityCode() {
		return cityCode;
	}

	/** District name, e.g. "西湖区"; null when the option did not ask for address data. */
	public String getDistrict() {
		return district;
	}

	/** Full address text; null when the option did not ask for address data. */
	public String getAddrStr() {
		return addrStr;
	}
}
