/*
 * Stand-in for the Baidu search SDK's result base (com.baidu.mapapi.search.core.SearchResult),
 * which no package registry serves. It holds the outcome of a search: places found, nothing
 * found, or found only in other cities than the one searched.
 */
package com.baidu.mapapi.search.core;

public abstract class SearchResult {

	/** Outcomes of a search the app tells apart. */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;
}
