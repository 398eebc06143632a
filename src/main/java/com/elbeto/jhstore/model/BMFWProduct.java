/*
 * Parses one page of products. After the code-200 check it passes "pageinfo" and the caller's
 * pageBean to PageBean.constructPageBean, then maps each "data" element to a BMFWProduct. Most
 * fields are plain strings, but shop_img is a JSON array converted to a String[] by
 * AppUtil.getJsonStringArrayValue.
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

public class BMFWProduct implements Serializable {

	private static final long serialVersionUID = 4608584408295072335L;
	public String id;
	public String distance;
	/**
	 * Image entries from the "shop_img" array, kept apart from the single img string.
	 */
	public String[] shop_img;
	public String address;
	public String tel;
	public String description;
	public String img;
	public String shopName;

	public static List<BMFWProduct> parse(JSONObject json, PageBean pageBean)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		ErrorType error = null;
		if (code == 200) {

		} else {
			error = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(error.getErrorBody(), error.getErrorCode()
					.intValue());
		}

		// This runs before the rows are read, so a response with an empty "data" array still
		// reaches constructPageBean with its pageinfo.
		JSONObject pageObj = AppUtil.getJsonObject(json, "pageinfo");
		PageBean.constructPageBean(pageBean, pageObj);

		List<BMFWProduct> list = new ArrayList<BMFWProduct>();

		JSONArray jsonArray = AppUtil.getJsonArray(json, "data");

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = AppUtil.getJsonObject(jsonArray, i);
			BMFWProduct item = new BMFWProduct();
			item.id = AppUtil.getJsonStringValue(obj, "id");
			item.distance = AppUtil.getJsonStringValue(obj, "distance");
			
			JSONArray jsonArr = AppUtil.getJsonArray(obj, "shop_img");
			item.shop_img = AppUtil.getJsonStringArrayValue(jsonArr);
			
			item.address = AppUtil.getJsonStringValue(obj, "address");
			item.tel = AppUtil.getJsonStringValue(obj, "tel");
			item.description = AppUtil.getJsonStringValue(obj, "description");
			item.img = AppUtil.getJsonStringValue(obj, "img");
			// The key is camelCase "shopName", unlike the snake_case keys above.
			item.shopName = AppUtil.getJsonStringValue(obj, "shopName");
			list.add(item);
		}
		return list;
	}
}
