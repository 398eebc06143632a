/*
 * Turns a server response with a status code and a data object into one ShMsgInfo that holds
 * header fields plus a list of ShMsgItemModel entries. Both factory methods first require code
 * 200. For any other code they throw MyException, built from an ErrorType of the code and msg.
 * getshMsgInfo keeps every entry of data.list, while getshMsgInfo2 keeps only entries whose from
 * value is "0".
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

public class ShMsgInfo implements Serializable {
	private static final long serialVersionUID = 3319362469224642211L;

	public String head_ico;
	public String name;
	public String admin_img;
	public String comm_on;
	/**
	 * Both factory methods set this to a new list, so a parsed instance never has it null, though
	 * it may be empty.
	 */
	public List<ShMsgItemModel> shitemList;

	public static ShMsgInfo getshMsgInfo(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}

		List<ShMsgInfo> list = new ArrayList<ShMsgInfo>();

		ShMsgInfo item = new ShMsgInfo();

		JSONObject obj = AppUtil.getJsonObject(json, "data");
		item.name = AppUtil.getJsonStringValue(obj, "name");
		item.head_ico = AppUtil.getJsonStringValue(obj, "head_ico");
		item.admin_img = AppUtil.getJsonStringValue(obj, "admin_img");
		item.comm_on = AppUtil.getJsonStringValue(obj, "comm_on");
		item.shitemList = new ArrayList<ShMsgItemModel>();
		JSONArray arr = AppUtil.getJsonArray(obj, "list");
		// The length guard does not change the result: with an empty array the loop would not run
		// either, and shitemList would stay empty.
		if (arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject iob = AppUtil.getJsonObject(arr, i);
				ShMsgItemModel sim = new ShMsgItemModel();
				sim.create_time = AppUtil.getJsonStringValue(iob, "create_time");
				sim.message = AppUtil.getJsonStringValue(iob, "message");
				sim.from = AppUtil.getJsonStringValue(iob, "from");
				item.shitemList.add(sim);
			}
		}
		return item;
	}

	public static ShMsgInfo getshMsgInfo2(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}

		List<ShMsgInfo> list = new ArrayList<ShMsgInfo>();

		ShMsgInfo item = new ShMsgInfo();

		JSONObject obj = AppUtil.getJsonObject(json, "data");
		item.name = AppUtil.getJsonStringValue(obj, "name");
		item.head_ico = AppUtil.getJsonStringValue(obj, "head_ico");
		item.admin_img = AppUtil.getJsonStringValue(obj, "admin_img");
		item.comm_on = AppUtil.getJsonStringValue(obj, "comm_on");
		item.shitemList = new ArrayList<ShMsgItemModel>();
		JSONArray arr = AppUtil.getJsonArray(obj, "list");
		// Unlike getshMsgInfo, this loop filters entries. from is stored on each new item before
		// the test, but the item is dropped when the test fails.
		for (int i = 0; i < arr.length(); i++) {
			JSONObject iob = AppUtil.getJsonObject(arr, i);
			ShMsgItemModel sim = new ShMsgItemModel();

			sim.from = AppUtil.getJsonStringValue(iob, "from");
			// With the literal on the left, a null from value just fails the test and does not
			// throw. For example, entries whose from values are "0", "1", "0" give a two-item
			// list.
			if ("0".equals(AppUtil.getJsonStringValue(iob, "from"))) {
				sim.create_time = AppUtil.getJsonStringValue(iob, "create_time");
				sim.message = AppUtil.getJsonStringValue(iob, "message");
				item.shitemList.add(sim);
			}
		}
		return item;
	}
}
