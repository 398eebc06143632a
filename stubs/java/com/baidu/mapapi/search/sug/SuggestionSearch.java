/*
 * Stand-in for the Baidu search SDK's keyword suggestion search
 * (com.baidu.mapapi.search.sug.SuggestionSearch), which no package registry serves. The app creates
 * one and registers its listener but never sends a suggestion request (its search box asks the
 * shop's own server instead), so the stand-in only holds the listener.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

	private OnGetSuggestionResultListener mListener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mListener = null;
	}
}
