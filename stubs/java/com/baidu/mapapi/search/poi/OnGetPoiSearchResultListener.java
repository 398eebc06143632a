/*
 * Stand-in for the Baidu search SDK's place search callback
 * (com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener), which no package registry serves.
 * The stand-in PoiSearch calls it on the main thread with each answer.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
