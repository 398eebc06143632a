/*
 * Stand-in for the Baidu search SDK's suggestion callback
 * (com.baidu.mapapi.search.sug.OnGetSuggestionResultListener), which no package registry serves.
 * The app implements it and registers it with SuggestionSearch.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
