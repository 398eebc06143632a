/*
 * Builds shipment tracking details from a reply. parse checks the code and then reads the "data"
 * object in three ways: scalar fields, a nested "data" array of tracking steps, and a "goodsList"
 * array of goods. Tracking steps are stored as ExpressItem entries with only context, ftime and
 * time set, and goods as BillGoodList entries. Both lists are created once the code check passes,
 * so they come back empty, not null, when the arrays hold nothing.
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

public class Express implements Serializable {

	private static final long serialVersionUID = -7852446955672521216L;
	/**
	 * com_2 holds the reply's "com" key.
	 */
	public String nu, message, data, com_2, condition, logo, companytype,
			updatetime, codenumber;
	public int isCheck, state, status;
	public List<ExpressItem> list;
	public List<BillGoodList> goodlist;

	public static Express parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}

		Express info = new Express();
		JSONObject dataObj = AppUtil.getJsonObject(json, "data");
		info.nu = AppUtil.getJsonStringValue(dataObj, "nu");
		info.message = AppUtil.getJsonStringValue(dataObj, "message");
		// The same "data" key is read here as text and again below as the array of tracking steps.
		info.data = AppUtil.getJsonStringValue(dataObj, "data");
		info.logo = AppUtil.getJsonStringValue(dataObj, "logo");
		info.com_2 = AppUtil.getJsonStringValue(dataObj, "com");
		info.condition = AppUtil.getJsonStringValue(dataObj, "condition");
		// isCheck, status and state are read as integers, and every other scalar field stays a
		// string.
		info.isCheck = AppUtil.getJsonIntegerValue(dataObj, "isCheck");
		info.status = AppUtil.getJsonIntegerValue(dataObj, "status");
		info.state = AppUtil.getJsonIntegerValue(dataObj, "state");
		info.companytype = AppUtil.getJsonStringValue(dataObj, "companytype");
		info.updatetime = AppUtil.getJsonStringValue(dataObj, "updatetime");
		info.codenumber = AppUtil.getJsonStringValue(dataObj, "codenumber");

		JSONArray array = AppUtil.getJsonArray(dataObj, "data");
		info.list = new ArrayList<ExpressItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			ExpressItem item = new ExpressItem();
			item.context = AppUtil.getJsonStringValue(itemObj, "context");
			item.ftime = AppUtil.getJsonStringValue(itemObj, "ftime");
			item.time = AppUtil.getJsonStringValue(itemObj, "time");
			info.list.add(item);
		}


		JSONArray arraygoods = AppUtil.getJsonArray(dataObj, "goodsList");
		info.goodlist = new ArrayList<BillGoodList>();
		for (int i = 0; i < arraygoods.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(arraygoods, i);
			BillGoodList item = new BillGoodList();
			
			// goods_num and goods_price are kept as the strings sent, not as numbers.
			item.goods_id = AppUtil.getJsonStringValue(itemObj, "goods_id");
			item.goods_name = AppUtil.getJsonStringValue(itemObj, "goods_name");
			item.goods_num = AppUtil.getJsonStringValue(itemObj, "goods_num");
			item.goods_price = AppUtil.getJsonStringValue(itemObj, "goods_price");
			item.goods_image = AppUtil.getJsonStringValue(itemObj, "goods_image");
			item.store_id = AppUtil.getJsonStringValue(itemObj, "store_id");
			info.goodlist.add(item);
		}
		return info;
	}
}
