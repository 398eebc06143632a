/*
 * Stand-in for the Baidu search SDK's place search answer (com.baidu.mapapi.search.poi.PoiResult),
 * which no package registry serves. It holds the places found (null when none were found in the
 * searched city) and, when the keyword only has places in other cities, those cities (null
 * otherwise).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> mPois;
	private final List<CityInfo> mSuggestCities;

	PoiResult(ERRORNO error, List<PoiInfo> pois, List<CityInfo> suggestCities) {
		this.error = error;
		this.mPois = pois;
		this.mSuggestCities = suggestCities;
	}

	public List<PoiInfo> getAllPoi() {
		return mPois;
	}

	public List<CityInfo> getSuggestCityList() {
		return mSuggestCities;
	}
}
