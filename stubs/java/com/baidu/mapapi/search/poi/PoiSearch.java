/*
 * Stand-in for the Baidu search SDK's place search (com.baidu.mapapi.search.poi.PoiSearch), which
 * no package registry serves. Baidu's search server can't be had here, so the stand-in answers
 * from a small list of places it holds (13 places in 杭州市, 宁波市 and 上海市).
 *
 * searchInCity(option): a place is in the searched area when its city or its district starts with
 * the option's city ("杭州市", "杭州" and "西湖区" all work); it matches the keyword when its name or
 * address contains it or the keyword is its kind ("小区", "公交站", "地铁站"). The answer, posted to
 * the listener on the main looper, is
 *   NO_ERROR           the matching places in the area, at most pageCapacity of them;
 *   AMBIGUOUS_KEYWORD  none in the area but some in other cities: getAllPoi() is null and
 *                      getSuggestCityList() names those cities;
 *   RESULT_NOT_FOUND   no place matches anywhere: both lists are null.
 * searchInCity returns false, and sends nothing, when the city or the keyword is missing.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final class Place {
		final String uid;
		final String name;
		final String kind;
		final String city;
		final String district;
		final String address;
		final double latitude;
		final double longitude;
		final PoiInfo.POITYPE type;

		Place(String uid, String name, String kind, String city, String district, String address,
				double latitude, double longitude, PoiInfo.POITYPE type) {
			this.uid = uid;
			this.name = name;
			this.kind = kind;
			this.city = city;
			this.district = district;
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
			this.type = type;
		}
	}

	private static final Place[] PLACES = {
		new Place("poi-hz-01", "长达佳苑", "小区", "杭州市", "西湖区", "西湖区三墩镇",
				30.319055, 120.075569, PoiInfo.POITYPE.POINT),
		new Place("poi-hz-02", "紫荆花园", "小区", "杭州市", "西湖区", "西湖区紫荆花路",
				30.290500, 120.109800, PoiInfo.POITYPE.POINT),
		new Place("poi-hz-03", "翠苑新村", "小区", "杭州市", "西湖区", "西湖区文三西路",
				30.286500, 120.121000, PoiInfo.POITYPE.POINT),
		new Place("poi-hz-04", "和睦新村", "小区", "杭州市", "拱墅区", "拱墅区和睦路",
				30.310500, 120.140500, PoiInfo.POITYPE.POINT),
		new Place("poi-hz-05", "良渚家园", "小区", "杭州市", "余杭区", "余杭区良渚街道",
				30.378000, 120.045000, PoiInfo.POITYPE.POINT),
		new Place("poi-hz-06", "三墩公交站", "公交站", "杭州市", "西湖区", "西湖区三墩镇",
				30.317500, 120.080500, PoiInfo.POITYPE.BUS_STATION),
		new Place("poi-hz-07", "古墩路地铁站", "地铁站", "杭州市", "西湖区", "西湖区古墩路",
				30.301000, 120.093000, PoiInfo.POITYPE.SUBWAY_STATION),
		new Place("poi-nb-01", "东湖花园", "小区", "宁波市", "鄞州区", "鄞州区中山东路",
				29.862000, 121.583000, PoiInfo.POITYPE.POINT),
		new Place("poi-nb-02", "月湖新村", "小区", "宁波市", "海曙区", "海曙区偃月街",
				29.869000, 121.545000, PoiInfo.POITYPE.POINT),
		new Place("poi-nb-03", "天童路公交站", "公交站", "宁波市", "鄞州区", "鄞州区天童南路",
				29.843000, 121.548000, PoiInfo.POITYPE.BUS_STATION),
		new Place("poi-sh-01", "浦江花苑", "小区", "上海市", "浦东新区", "浦东新区浦东南路",
				31.225000, 121.518000, PoiInfo.POITYPE.POINT),
		new Place("poi-sh-02", "徐汇新村", "小区", "上海市", "徐汇区", "徐汇区漕溪北路",
				31.190000, 121.437000, PoiInfo.POITYPE.POINT),
		new Place("poi-sh-03", "世纪大道地铁站", "地铁站", "上海市", "浦东新区", "浦东新区世纪大道",
				31.229000, 121.526000, PoiInfo.POITYPE.SUBWAY_STATION),
	};

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option.city == null || option.keyword == null) {
			return false;
		}
		final PoiResult result = search(option.city, option.keyword, option.pageCapacity);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** Frees the search: a result still on its way is no longer handed to the listener. */
	public void destroy() {
		mListener = null;
	}

	private static PoiResult search(String area, String keyword, int pageCapacity) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		List<CityInfo> otherCities = new ArrayList<CityInfo>();
		List<String> otherCityNames = new ArrayList<String>();
		for (Place place : PLACES) {
			if (!place.name.contains(keyword) && !place.address.contains(keyword)
					&& !place.kind.equals(keyword)) {
				continue;
			}
			if (place.city.startsWith(area) || place.district.startsWith(area)) {
				found.add(toPoiInfo(place));
			} else if (!otherCityNames.contains(place.city)) {
				otherCityNames.add(place.city);
				CityInfo cityInfo = new CityInfo();
				cityInfo.city = place.city;
				otherCities.add(cityInfo);
			}
		}
		if (!found.isEmpty()) {
			if (found.size() > pageCapacity) {
				found = new ArrayList<PoiInfo>(found.subList(0, pageCapacity));
			}
			return new PoiResult(SearchResult.ERRORNO.NO_ERROR, found, null);
		}
		if (!otherCities.isEmpty()) {
			return new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null, otherCities);
		}
		return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
	}

	private static PoiInfo toPoiInfo(Place place) {
		PoiInfo info = new PoiInfo();
		info.uid = place.uid;
		info.name = place.name;
		info.address = place.address;
		info.city = place.city;
		info.location = new LatLng(place.latitude, place.longitude);
		info.type = place.type;
		return info;
	}
}
