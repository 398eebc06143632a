/*
 * Parses a paged favorites reply. After the code check it fills the caller's PageBean from
 * "pageinfo" and reads countNum from the "data" object. Only when that count is positive does it
 * turn each "goods" element into a Product through Product.parseItem.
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

public class Favorite implements Serializable {

	private static final long serialVersionUID = 857276532648788362L;
	public int countNum;
	public List<Product> list;

	public static Favorite parse(JSONObject json, PageBean pageBean)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}
		PageBean.constructPageBean(pageBean,
				AppUtil.getJsonObject(json, "pageinfo"));

		Favorite item = new Favorite();
		JSONObject dataObj = AppUtil.getJsonObject(json, "data");
		item.countNum = AppUtil.getJsonIntegerValue(dataObj, "countNum");
		// With countNum at 0 or below, list stays null and "goods" is never read, so callers must
		// check for null. A count of 3 with a goods array of 2 still yields 2 products, because
		// the loop follows the array length.
		if (item.countNum > 0) {
			item.list = new ArrayList<Product>();
			JSONArray array = AppUtil.getJsonArray(dataObj, "goods");
			for (int i = 0; i < array.length(); i++) {
				item.list.add(Product.parseItem(AppUtil.getJsonObject(array, i)));
			}
		}
		return item;
	}
}
