/*
 * Maps a paged coupon list reply into Coupon objects. parse checks the reply code, loads the
 * caller's PageBean from "pageinfo", and then turns each "data" element into a Coupon through
 * parseItem, keeping array order. Most fields are copied from JSON keys of the same name, with the
 * exception noted on parseItem. An empty "data" array gives an empty list, but the PageBean is
 * still filled.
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

public class Coupon implements Serializable {
	private static final long serialVersionUID = 3669592768147779958L;
	public String amount, id, full_amount, bonus_from, end_time, category_id,
			creat_time, bonus_no, user_id, bonus_id, name, bonus_desc, color;
	public int is_used, is_receive;

	public static List<Coupon> parse(JSONObject json, PageBean bean)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			// The code is read again here rather than taken from the local, which gives the same
			// value. The message comes from "msg".
			ErrorType errorType = new ErrorType(AppUtil.getJsonIntegerValue(
					json, "code", -1), AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}
		// The caller's bean is updated in place as a side effect, so the caller passes it in and
		// reads the paging data after the call returns.
		PageBean.constructPageBean(bean,
				AppUtil.getJsonObject(json, "pageinfo"));
		List<Coupon> list = new ArrayList<Coupon>();
		JSONArray array = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			list.add(parseItem(itemObj));
		}
		return list;
	}

	/**
	 * Amounts, ids and dates stay as the strings sent, and only is_used and is_receive are read as
	 * integers. The "create_time" key lands in the creat_time field.
	 */
	public static Coupon parseItem(JSONObject itemObj) {
		Coupon item = new Coupon();
		item.amount = AppUtil.getJsonStringValue(itemObj, "amount");
		item.id = AppUtil.getJsonStringValue(itemObj, "id");
		item.is_used = AppUtil.getJsonIntegerValue(itemObj, "is_used");
		item.full_amount = AppUtil.getJsonStringValue(itemObj, "full_amount");
		item.bonus_from = AppUtil.getJsonStringValue(itemObj, "bonus_from");
		item.is_receive = AppUtil.getJsonIntegerValue(itemObj, "is_receive");
		item.end_time = AppUtil.getJsonStringValue(itemObj, "end_time");
		item.creat_time = AppUtil.getJsonStringValue(itemObj, "create_time");
		item.category_id = AppUtil.getJsonStringValue(itemObj, "category_id");
		item.bonus_no = AppUtil.getJsonStringValue(itemObj, "bonus_no");
		item.user_id = AppUtil.getJsonStringValue(itemObj, "user_id");
		item.bonus_id = AppUtil.getJsonStringValue(itemObj, "bonus_id");
		item.name = AppUtil.getJsonStringValue(itemObj, "name");
		item.bonus_desc = AppUtil.getJsonStringValue(itemObj, "bonus_desc");
		item.color = AppUtil.getJsonStringValue(itemObj, "color");
		return item;
	}
}
