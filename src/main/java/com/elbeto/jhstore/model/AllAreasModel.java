/*
 * Builds a three-level region tree from a server reply, and separately reads a region display
 * string. parse walks data, then each element's city array, then each city's area array, filling
 * every node through parseItem. parseShowAreaString reads only status and areastr. Both throw
 * MyException when the reply code is not 200.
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
 * 所有区/县的model
 */
public class AllAreasModel implements Serializable {

	private static final long serialVersionUID = -7632086566127519508L;

	public String area_id;

	public String parent_id;

	public String area_name;

	public String sort;

	public String status;

	public String areastr;

	/**
	 * Children of this node: parse sets a list on the top two levels, but leaves it null on
	 * third-level nodes and on items from parseShowAreaString.
	 */
	public List<AllAreasModel> subClassList;

	public static List<AllAreasModel> parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType et = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		List<AllAreasModel> list = new ArrayList<AllAreasModel>();
		JSONArray productArray = AppUtil.getJsonArray(json, "data");
		// Example: data holding one entry whose city array has one city with two areas yields a
		// list of one item. That item's subClassList has one entry, whose own subClassList has
		// two.
		for (int i = 0; i < productArray.length(); i++) {
			JSONObject productObj = AppUtil.getJsonObject(productArray, i);
			AllAreasModel item = parseItem(productObj);
			JSONArray cityArray = AppUtil.getJsonArray(productObj, "city");
			item.subClassList = new ArrayList<AllAreasModel>();
			for (int j = 0; j < cityArray.length(); j++) {
				JSONObject cityObj = AppUtil.getJsonObject(cityArray, j);
				AllAreasModel subItem = parseItem(cityObj);
				JSONArray areaArray = AppUtil.getJsonArray(cityObj, "area");
				subItem.subClassList = new ArrayList<AllAreasModel>();
				for (int k = 0; k < areaArray.length(); k++) {
					JSONObject subObj = AppUtil.getJsonObject(areaArray, k);
					AllAreasModel postItem = parseItem(subObj);
					subItem.subClassList.add(postItem);
				}
				item.subClassList.add(subItem);
			}
			list.add(item);
		}
		return list;
	}

	/**
	 * Fills only area_id, parent_id, area_name and sort; status, areastr and subClassList stay
	 * null for the caller to set.
	 */
	public static AllAreasModel parseItem(JSONObject obj) {
		AllAreasModel item = new AllAreasModel();
		item.area_id = AppUtil.getJsonStringValue(obj, "area_id");
		item.parent_id = AppUtil.getJsonStringValue(obj, "parent_id");
		item.area_name = AppUtil.getJsonStringValue(obj, "area_name");
		item.sort = AppUtil.getJsonStringValue(obj, "sort");
		return item;
	}

	public static AllAreasModel parseShowAreaString(JSONObject json)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType et = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		// The result carries only status and areastr from the data object; the tree fields stay
		// null.
		AllAreasModel item = new AllAreasModel();
		JSONObject obje = AppUtil.getJsonObject(json, "data");
		item.status = AppUtil.getJsonStringValue(obje, "status");
		item.areastr = AppUtil.getJsonStringValue(obje, "areastr");
		return item;
	}

}
