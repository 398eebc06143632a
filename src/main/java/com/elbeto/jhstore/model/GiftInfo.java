/*
 * Holds one gift card and builds a page of them from a JSON response. parseList throws MyException
 * unless the code is 200, fills the caller's PageBean from "pageinfo", then maps each element of
 * "data" to a GiftInfo.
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
 * 礼品卡信息
 */
public class GiftInfo implements Serializable {

	private static final long serialVersionUID = -6417508572012713289L;
	public String id;
	public String from;
	/** 总价值 */
	public String total_value;
	/** 可用价值 */
	public String available_value;
	/** 实体卡号 */
	public String card_on;
	/** 密码 */
	public String card_pwd;
	/** 到期日期 */
	public String end_time;
	/** 礼品卡状态 */
	public int card_status;
	
	/**
	 * Not read from JSON; it starts false and is left for the caller to set.
	 */
	public boolean isSelected;

	public GiftInfo() {
		super();
	}

	public static GiftInfo parse(JSONObject json) throws MyException {
		return null;
	}

	public static List<GiftInfo> parseList(JSONObject json, PageBean pb) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		// The caller's PageBean is updated in place; the returned list itself carries no paging
		// data.
		PageBean.constructPageBean(pb, AppUtil.getJsonObject(json, "pageinfo"));
		List<GiftInfo> list = new ArrayList<GiftInfo>();
		JSONArray array = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < array.length(); i++) {
			GiftInfo gif = new GiftInfo();
			JSONObject o = AppUtil.getJsonObject(array, i);
			gif.id = AppUtil.getJsonStringValue(o, "id");
			gif.from = AppUtil.getJsonStringValue(o, "from");
			gif.total_value = AppUtil.getJsonStringValue(o, "total_value");
			gif.available_value = AppUtil.getJsonStringValue(o, "available_value");
			gif.card_on = AppUtil.getJsonStringValue(o, "card_on");
			gif.card_pwd = AppUtil.getJsonStringValue(o, "card_pwd");
			gif.end_time = AppUtil.getJsonStringValue(o, "end_time");
			// The JSON key is "card_state", while the field is card_status; the value is read as
			// an int.
			gif.card_status = AppUtil.getJsonIntegerValue(o, "card_state");
			list.add(gif);
		}
		return list;
	}

}
