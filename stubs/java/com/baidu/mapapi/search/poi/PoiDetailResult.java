/*
 * Stand-in for the Baidu search SDK's place detail answer
 * (com.baidu.mapapi.search.poi.PoiDetailResult), which no package registry serves. The app asks
 * for no place details and reads nothing from one; it only appears in the listener's signature,
 * so the stand-in has no members.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
