/*
 * Maps shop entries from JSON into ShoplistByPosition objects. parseList converts a bare array and
 * leaves type at 0, while parseItem converts one object, type included. parse checks the status,
 * passes the top-level pageinfo and the caller's pageBean to PageBean.constructPageBean, then runs
 * parseItem over the top-level data array.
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

public class ShoplistByPosition implements Serializable {

	/**
	 * 商铺集合
	 */
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name;
	public String logo;
	public String distance;
	public String content;
	/**
	 * Only parseItem sets this. Items from parseList keep the int default 0.
	 */
	public int type;
	
	/**
	 * Reads no status code or paging, and uses the same keys as parseItem except type.
	 */
	public static List<ShoplistByPosition> parseList(JSONArray array) {

		List<ShoplistByPosition> list = new ArrayList<ShoplistByPosition>();
		for ( int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			ShoplistByPosition item = new ShoplistByPosition();
			item.id = AppUtil.getJsonStringValue(itemObj, "id");
			item.name = AppUtil.getJsonStringValue(itemObj, "name");
			item.logo = AppUtil.getJsonStringValue(itemObj, "logo");
			item.distance = AppUtil.getJsonStringValue(itemObj, "distance");
			item.content = AppUtil.getJsonStringValue(itemObj, "content");
			list.add(item);
		}
		
		return list;
	}
	
	public static List<ShoplistByPosition> parse(JSONObject json, PageBean pageBean) throws MyException {
		
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		
		// Here pageinfo and data sit at the top level of the response, whereas ShopListByAllInfo
		// reads them inside data.
		JSONObject pageInfoObj = AppUtil.getJsonObject(json, "pageinfo");
		PageBean.constructPageBean(pageBean, pageInfoObj);
		List<ShoplistByPosition> list = new ArrayList<ShoplistByPosition>();
		JSONArray array = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i<array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			ShoplistByPosition product = parseItem(itemObj);
			list.add(product);
		}
		return list;
	}
	/**
	 * Shared by parse and ShopListByAllInfo.parse, so a key change here affects both.
	 */
	public static ShoplistByPosition parseItem(JSONObject itemObj) {
		
		ShoplistByPosition item = new ShoplistByPosition();
		item.id = AppUtil.getJsonStringValue(itemObj, "id");
		item.name = AppUtil.getJsonStringValue(itemObj, "name");
		item.logo = AppUtil.getJsonStringValue(itemObj, "logo");
		item.distance = AppUtil.getJsonStringValue(itemObj, "distance");
		item.content = AppUtil.getJsonStringValue(itemObj, "content");
		item.type = AppUtil.getJsonIntegerValue(itemObj, "type");
		return item;
	}
	
}
