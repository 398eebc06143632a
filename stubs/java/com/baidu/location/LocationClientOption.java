/*
 * Stand-in for the Baidu location SDK's request settings (com.baidu.location.LocationClientOption),
 * which no package registry serves. It holds what the app sets. The stand-in LocationClient acts
 * on two of them: the scan span (interval in ms between reports while started; 0 or less means a
 * single report per start) and the address type ("all" asks for city, district and address text
 * along with the coordinates). The others are kept as given: there is no GPS, network or
 * coordinate system behind the stand-in to apply them to.
 */
package com.baidu.location;

public class LocationClientOption {

	/** Positioning modes the app chooses between. */
	public enum LocationMode {
		Hight_Accuracy, Device_Sensors
	}

	LocationMode locationMode;
	boolean openGps;
	String addrType;
	String coorType;
	int scanSpan;
	boolean locationNotify;
	boolean needLocationDescribe;
	boolean needLocationPoiList;
	boolean ignoreKillProcess;
	boolean ignoreCacheException;
	boolean enableSimulateGps;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "all" asks for address data (city, city code, district, address text) with each position. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** Coordinate system of the reported position, e.g. "gcj02" or "bd09ll". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Interval in ms between reports while the client runs; 0 or less reports once per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
		this.needLocationDescribe = needLocationDescribe;
	}

	public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
		this.needLocationPoiList = needLocationPoiList;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
		this.ignoreCacheException = ignoreCacheException;
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
		this.enableSimulateGps = enableSimulateGps;
	}
}
