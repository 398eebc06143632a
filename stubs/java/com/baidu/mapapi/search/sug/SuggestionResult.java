/*
 * Stand-in for the Baidu search SDK's suggestion answer
 * (com.baidu.mapapi.search.sug.SuggestionResult), which no package registry serves. It holds the
 * suggested places, each with its name (key), city, district, id and position.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public String uid;
		public LatLng pt;
	}

	private final List<SuggestionInfo> mSuggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.mSuggestions = suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}
}
