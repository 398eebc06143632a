/*
 * Maps bonus JSON to Bag beans by two routes that fill different fields. parseList checks for code
 * 200 and passes "pageinfo" and the caller's pageBean to PageBean.constructPageBean. For each
 * "data" element it then sets only amount, id, last_time, usestat and status, leaving the rest
 * null. parseItem takes a single object with no code check and fills a wider set, while parse
 * returns null without reading its input.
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

public class Bag implements Serializable {

	private static final long serialVersionUID = -7653929726889579695L;

	public String amount;
	public String full_amount;
	public String bonus_from;
	public String name;
	public String bonus_desc;
	public String create_time;
	public String bonus_no;
	public String id;
	public String admin_id;
	public String type;
	public String end_time;
	public String validity;
	public String color;
	public String last_time;
	public String usestat;
	public String bonus_id;
	public String status;
	
	public static List<Bag> parseList(JSONObject json, PageBean pageBean)
			throws MyException {

		// -1 is the fallback for a missing code, and any value other than 200 throws.
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		ErrorType error = null;
		if (code == 200) {

		} else {
			error = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(error.getErrorBody(), error.getErrorCode()
					.intValue());
		}

		// Paging is read only after the code check passes.
		JSONObject pageObj = AppUtil.getJsonObject(json, "pageinfo");
		PageBean.constructPageBean(pageBean, pageObj);

		List<Bag> list = new ArrayList<Bag>();

		JSONArray jsonArray = AppUtil.getJsonArray(json, "data");

		// An empty "data" array gives an empty list, and pageBean has still been handled first.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = AppUtil.getJsonObject(jsonArray, i);
			// Fields not set in this loop, such as name and end_time, stay null on list items, so
			// code that reads them needs a parseItem result.
			Bag item = new Bag();
			
			item.amount = AppUtil.getJsonStringValue(obj, "amount");
			item.id = AppUtil.getJsonStringValue(obj, "id");
			item.last_time = AppUtil.getJsonStringValue(obj, "last_time");
			item.usestat = AppUtil.getJsonStringValue(obj, "usestat");
			item.status = AppUtil.getJsonStringValue(obj, "status");
			
			list.add(item);
		}
		return list;

	}

	/**
	 * Returns null for any input; single items come from parseItem.
	 */
	public static Bag parse(JSONObject json) throws MyException {

		return null;
	}

	/**
	 * Does no code check and fills a different field set from parseList: last_time, usestat and
	 * status stay null here. bonus_id is what the order confirmation posts for a chosen voucher.
	 */
	public static Bag parseItem(JSONObject json) {
		Bag item = new Bag();
		item.amount = AppUtil.getJsonStringValue(json, "amount");
		item.full_amount = AppUtil.getJsonStringValue(json, "full_amount");
		item.bonus_from = AppUtil.getJsonStringValue(json, "bonus_from");
		item.name = AppUtil.getJsonStringValue(json, "name");
		item.bonus_desc = AppUtil.getJsonStringValue(json, "bonus_desc");
		item.create_time = AppUtil.getJsonStringValue(json, "create_time");
		item.bonus_no = AppUtil.getJsonStringValue(json, "bonus_no");
		item.id = AppUtil.getJsonStringValue(json, "id");
		// bonus_id comes from its own key, independent of id.
		item.bonus_id = AppUtil.getJsonStringValue(json, "bonus_id");
		item.admin_id = AppUtil.getJsonStringValue(json, "admin_id");
		item.type = AppUtil.getJsonStringValue(json, "type");
		item.end_time = AppUtil.getJsonStringValue(json, "end_time");
		item.validity = AppUtil.getJsonStringValue(json, "validity");
		item.color = AppUtil.getJsonStringValue(json, "color");
		return item;
	}
}
