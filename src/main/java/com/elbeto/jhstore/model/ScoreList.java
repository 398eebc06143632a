/*
 * Parses a totals-plus-history response. After the code-200 check, the data object's three totals
 * are copied. Each element of its list array becomes a Sign with datetime, behavior and an integer
 * value.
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

public class ScoreList implements Serializable {

	private static final long	serialVersionUID	= 860415892474465964L;
	/**
	 * Filled from the key total_Integral, not from a key named sum.
	 */
	public String				sum;
	public String				total_amount;
	public String				total_ingot;
	public List<Sign>			signList;

	/**
	 * A code other than 200 throws MyException before any field is read.
	 */
	public static ScoreList parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		ScoreList score = new ScoreList();
		JSONObject dataObj = AppUtil.getJsonObject(json, "data");
		score.sum = AppUtil.getJsonStringValue(dataObj, "total_Integral");
		score.total_amount = AppUtil.getJsonStringValue(dataObj, "total_amount");
		score.total_ingot = AppUtil.getJsonStringValue(dataObj, "total_ingot");

		JSONArray array = AppUtil.getJsonArray(dataObj, "list");

		// Created before the loop, so signList is non-null after a successful parse and is empty
		// when list has no elements.
		score.signList = new ArrayList<Sign>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			Sign item = new Sign();
			item.datetime = AppUtil.getJsonStringValue(itemObj, "datetime");
			item.behavior = AppUtil.getJsonStringValue(itemObj, "behavior");
			item.value = AppUtil.getJsonIntegerValue(itemObj, "value");
			score.signList.add(item);
		}

		return score;
	}
}
