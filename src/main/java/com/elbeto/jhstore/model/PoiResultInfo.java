/*
 * Parses a server POI search reply into a flat list of results, one per element of the data array,
 * each filled by parseItem. A reply whose code is not 200 is turned into a MyException carrying
 * the server code and msg instead of a list.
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

/**
 * 服务器搜索poi返回的数据
 */
public class PoiResultInfo implements Serializable {

	private static final long serialVersionUID = -2638201697807209188L;
	public String id;
	/**
	 * Read from the reply's village key, not from a name key.
	 */
	public String name;// 社区名称 对应village
	public String location;// 经纬度
	public String address;// 地址
	public String uid;// poi标识
	public String area;// 区域
	public String street_id;// 街道
	public String city;// 城市

	public static List<PoiResultInfo> parse(JSONObject json)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		// A missing code is read as the default -1, which also fails this check.
		if (code != 200) {
			ErrorType et = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		List<PoiResultInfo> list = new ArrayList<PoiResultInfo>();
		JSONArray resultArray = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < resultArray.length(); i++) {
			JSONObject productObj = AppUtil.getJsonObject(resultArray, i);
			PoiResultInfo item = parseItem(productObj);
			list.add(item);
		}
		return list;
	}

	/**
	 * Copies eight string fields from one result object. It does no code check of its own, so the
	 * object should come from a reply already checked by parse.
	 */
	public static PoiResultInfo parseItem(JSONObject obj) {
		PoiResultInfo item = new PoiResultInfo();
		item.id = AppUtil.getJsonStringValue(obj, "id");
		item.name = AppUtil.getJsonStringValue(obj, "village");
		item.location = AppUtil.getJsonStringValue(obj, "location");
		item.address = AppUtil.getJsonStringValue(obj, "address");
		item.area = AppUtil.getJsonStringValue(obj, "area");
		item.street_id = AppUtil.getJsonStringValue(obj, "street_id");
		item.uid = AppUtil.getJsonStringValue(obj, "uid");
		item.city = AppUtil.getJsonStringValue(obj, "city");
		return item;
	}

}
