/*
 * Parses the reply that lists delivery and pickup choices. After the code check, the "express"
 * array goes through ExpressItem.parseItem into expresslist. The "since" array goes through
 * ExpressItem.parseSinceItem into sincelist. Each list keeps its array's order and is empty when
 * the array is.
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

public class ExpressGoodList implements Serializable {
	private static final long serialVersionUID = -5497263152340206134L;
	/**
	 * Both lists hold ExpressItem objects. Entries in expresslist have only id, if_delivery, price
	 * and name set, while sincelist entries carry only the store fields.
	 */
	public List<ExpressItem> expresslist, sincelist;

	public static ExpressGoodList parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}

		ExpressGoodList confirm = new ExpressGoodList();

		JSONObject dataObj = AppUtil.getJsonObject(json, "data");

		JSONArray deliveryArray = AppUtil.getJsonArray(dataObj, "express");
		confirm.expresslist = new ArrayList<ExpressItem>();
		for (int i = 0; i < deliveryArray.length(); i++) {
			confirm.expresslist.add(ExpressItem.parseItem(AppUtil.getJsonObject(
					deliveryArray, i)));
		}

		JSONArray sinceArray = AppUtil.getJsonArray(dataObj, "since");
		confirm.sincelist = new ArrayList<ExpressItem>();
		for (int i = 0; i < sinceArray.length(); i++) {
			confirm.sincelist.add(ExpressItem.parseSinceItem(AppUtil.getJsonObject(
					sinceArray, i)));
		}

		return confirm;
	}
}
