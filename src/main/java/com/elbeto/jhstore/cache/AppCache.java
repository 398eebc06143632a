package com.elbeto.jhstore.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用本地设置：当前店铺、定位城市与经纬度、是否首次启动
 */
public class AppCache {

	private static final String KEY_SHOP_ID = "shop_id";

	private static final String KEY_SHOP_NAME = "shop_name";

	private static final String KEY_LOCATION_CITY = "location_city";

	private static final String KEY_LOCATION_CITY_CODE = "location_city_code";

	private static final String KEY_LOCAT_CITY = "locat_city";

	private static final String KEY_LOCAT_LATITUDE = "locat_latitude";

	private static final String KEY_LOCAT_LONGITUDE = "locat_longitude";

	private static final String KEY_FIRST_START = "first_start_app";

	private SharedPreferences cache;

	public AppCache(Context context) {
		cache = context.getSharedPreferences("app_cache", Context.MODE_PRIVATE);
	}

	private void putString(String key, String value) {
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setShopId(String shopId) {
		putString(KEY_SHOP_ID, shopId);
	}

	public String getShopId() {
		return cache.getString(KEY_SHOP_ID, "");
	}

	public void setShopName(String shopName) {
		putString(KEY_SHOP_NAME, shopName);
	}

	public String getShopName() {
		return cache.getString(KEY_SHOP_NAME, "");
	}

	/**
	 * 选择的城市
	 */
	public void setLocationCity(String city) {
		putString(KEY_LOCATION_CITY, city);
	}

	public String getLocationCity() {
		return cache.getString(KEY_LOCATION_CITY, "");
	}

	public void setLocationCityCode(String cityCode) {
		putString(KEY_LOCATION_CITY_CODE, cityCode);
	}

	/**
	 * 定位得到的城市
	 */
	public void setLocatCity(String city) {
		putString(KEY_LOCAT_CITY, city);
	}

	public String getLocatCity() {
		return cache.getString(KEY_LOCAT_CITY, "");
	}

	public void setLocatLatitude(String latitude) {
		putString(KEY_LOCAT_LATITUDE, latitude);
	}

	public void setLocatLongitude(String longitude) {
		putString(KEY_LOCAT_LONGITUDE, longitude);
	}

	public void setFirstStartApp(boolean first) {
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_FIRST_START, first);
		editor.commit();
	}

	public boolean isFirstStartApp() {
		return cache.getBoolean(KEY_FIRST_START, true);
	}

}
