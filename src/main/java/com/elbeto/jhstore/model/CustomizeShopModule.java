/*
 * Parses replies about customizable shop modules. getCustomshopInfoCount checks the reply code and
 * builds one CustomizeShopModule per "data" element, copying id, name, img, number, type and
 * ishave. No paging info is read. DelOrAddUpCustomshopInfoCount only checks the code of an add or
 * delete reply.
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

public class CustomizeShopModule implements Serializable {
	private static final long serialVersionUID = 8304875721113608750L;
	public String id;
	public String name;
	public String img;
	public int number;
	public int type;
	public int ishave;

	/**
	 * Throws MyException built from "code" and "msg" when the code is not 200. Otherwise it
	 * returns the modules in "data" order, and the list is empty when the array is.
	 */
	public static List<CustomizeShopModule> getCustomshopInfoCount(
			JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));

			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}
		List<CustomizeShopModule> list = new ArrayList<CustomizeShopModule>();
		JSONArray dataArray = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject obj = AppUtil.getJsonObject(dataArray, i);
			CustomizeShopModule customizeShopModule = new CustomizeShopModule();

			customizeShopModule.id = AppUtil.getJsonStringValue(obj, "id");
			customizeShopModule.name = AppUtil.getJsonStringValue(obj, "name");
			customizeShopModule.img = AppUtil.getJsonStringValue(obj, "img");
			customizeShopModule.number = AppUtil.getJsonIntegerValue(obj,
					"number");
			customizeShopModule.type = AppUtil.getJsonIntegerValue(obj, "type");
			customizeShopModule.ishave = AppUtil.getJsonIntegerValue(obj, "ishave");
			list.add(customizeShopModule);
		}
		return list;
	}

	/**
	 * Returns the code itself, so a successful call always gives 200. Any other code, including
	 * the -1 default, throws. The error message is empty because "msg" is not read here.
	 */
	public static Integer DelOrAddUpCustomshopInfoCount(JSONObject json)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, "");

			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}
		int tempInteger = code;
		return tempInteger;
	}
}
