/*
 * Stand-in for the Baidu search SDK's city entry (com.baidu.mapapi.search.core.CityInfo), which no
 * package registry serves. The stand-in PoiSearch uses it to name another city that has places
 * for a keyword the searched city has none for.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

	/** City name, e.g. "宁波市". */
	public String city;
}
