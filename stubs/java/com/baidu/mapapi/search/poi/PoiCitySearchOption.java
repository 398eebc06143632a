/*
 * Stand-in for the Baidu search SDK's in-city search request
 * (com.baidu.mapapi.search.poi.PoiCitySearchOption), which no package registry serves. It holds
 * the city (or district) to search in, the keyword, and how many places one answer may hold
 * (10 unless set).
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	String city;
	String keyword;
	int pageCapacity = 10;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}
}
