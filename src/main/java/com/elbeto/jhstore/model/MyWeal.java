/*
 * Parses weal records from server replies in two shapes. parse reads a paged list and fills the
 * caller's PageBean from pageinfo, while parseinfo reads one record from a data object. Both throw
 * MyException when the code is not 200, before touching any data. The two map the same keys onto
 * the same fields, except that only parseinfo reads distance.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWeal implements Serializable {

	private static final long serialVersionUID = 5474994432005361324L;

	public String wealNum;
	public String end_time;
	public String address;
	public String shop_id;
	public String shop_name;
	/**
	 * status is the only field read as an integer; every other value is kept as the reply's
	 * string.
	 */
	public int status;
	public String proname;
	public String img;
	public String id;
	public String telphone;
	public String description;
	public String distance;

	/**
	 * distance is never set here, so list items keep it null; only parseinfo fills it.
	 */
	public static List<MyWeal> parse(JSONObject json, PageBean pageBean) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		// The passed PageBean is changed in place, so the caller reads page counts from its own
		// object after the call.
		PageBean.constructPageBean(pageBean, AppUtil.getJsonObject(json, "pageinfo"));
		List<MyWeal> list = new ArrayList<MyWeal>();
		JSONArray jsonArry = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < jsonArry.length(); i++) {
			JSONObject obj = AppUtil.getJsonObject(jsonArry, i);
			MyWeal item = new MyWeal();
			// Keys match the field names one to one, including the telphone spelling, so renaming
			// a field does not change the key it reads.
			item.wealNum = AppUtil.getJsonStringValue(obj, "wealNum");
			item.end_time = AppUtil.getJsonStringValue(obj, "end_time");
			item.address = AppUtil.getJsonStringValue(obj, "address");
			item.shop_id = AppUtil.getJsonStringValue(obj, "shop_id");
			item.shop_name = AppUtil.getJsonStringValue(obj, "shop_name");
			item.status = AppUtil.getJsonIntegerValue(obj, "status");
			item.proname = AppUtil.getJsonStringValue(obj, "proname");
			item.img = AppUtil.getJsonStringValue(obj, "img");
			item.id = AppUtil.getJsonStringValue(obj, "id");
			item.telphone = AppUtil.getJsonStringValue(obj, "telphone");
			item.description = AppUtil.getJsonStringValue(obj, "description");
			list.add(item);
		}
		return list;
	}

	// 我的福利详情页
	public static MyWeal parseinfo(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		MyWeal item = new MyWeal();
		// Here data is a single object, not an array, so the reply yields exactly one MyWeal.
		JSONObject obj = AppUtil.getJsonObject(json, "data");
		item.wealNum = AppUtil.getJsonStringValue(obj, "wealNum");
		item.end_time = AppUtil.getJsonStringValue(obj, "end_time");
		item.address = AppUtil.getJsonStringValue(obj, "address");
		item.shop_id = AppUtil.getJsonStringValue(obj, "shop_id");
		item.shop_name = AppUtil.getJsonStringValue(obj, "shop_name");
		item.status = AppUtil.getJsonIntegerValue(obj, "status");
		item.proname = AppUtil.getJsonStringValue(obj, "proname");
		item.img = AppUtil.getJsonStringValue(obj, "img");
		item.id = AppUtil.getJsonStringValue(obj, "id");
		item.telphone = AppUtil.getJsonStringValue(obj, "telphone");
		item.description = AppUtil.getJsonStringValue(obj, "description");
		item.distance = AppUtil.getJsonStringValue(obj, "distance");
		return item;
	}
}
