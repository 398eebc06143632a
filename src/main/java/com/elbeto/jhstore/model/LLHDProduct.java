/*
 * Holds one shop entry and parses a page of them from a JSON response. parse throws MyException
 * unless the code is 200, fills the caller's PageBean from "pageinfo", then maps each element of
 * "data" to an LLHDProduct, keeping the server's order. Most fields are copied as strings;
 * run_type is an int, and shop_img is a string array built from a JSON array.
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
 * 拉了伙大 籍信息
 */
public class LLHDProduct implements Serializable {

	private static final long serialVersionUID = 4608584408295072335L;

	public String id;

	public String distance;
	
	/**
	 * Filled from the "shop_img" JSON array through AppUtil.getJsonStringArrayValue.
	 */
	public String[] shop_img;
	
	public String address;
	
	public String tel;
	
	public String description;
	
	public String img;
	
	public String run_time;
	
	/**
	 * Read as an int, unlike the other scalar fields, which stay strings.
	 */
	public int run_type;
	
	public String shopName;

	public static List<LLHDProduct> parse(JSONObject json,PageBean pb) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		// Paging data goes into the caller's PageBean before the items are read, and the returned
		// list holds only the items.
		PageBean.constructPageBean(pb, AppUtil.getJsonObject(json, "pageinfo"));
		List<LLHDProduct> list = new ArrayList<LLHDProduct>();
		JSONArray array = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = AppUtil.getJsonObject(array, i);
			LLHDProduct product = new LLHDProduct();
			
			product.id = AppUtil.getJsonStringValue(object, "id");
			product.distance = AppUtil.getJsonStringValue(object, "distance");
			// The image list is a nested array, so it is fetched as a JSONArray first and then
			// turned into a String[].
			JSONArray imgArray = AppUtil.getJsonArray(object, "shop_img");
			product.shop_img = AppUtil.getJsonStringArrayValue(imgArray);
			product.address = AppUtil.getJsonStringValue(object, "address");
			product.tel = AppUtil.getJsonStringValue(object, "tel");
			product.description = AppUtil.getJsonStringValue(object, "description");
			product.img = AppUtil.getJsonStringValue(object, "img");
			product.run_time = AppUtil.getJsonStringValue(object, "run_time");
			product.run_type = AppUtil.getJsonIntegerValue(object, "run_type");
			product.shopName = AppUtil.getJsonStringValue(object, "shopName");
			list.add(product);
		}
		return list;
	}
}
