/*
 * Maps an FAQ list reply into FAQ objects. A code other than 200 throws MyException with the
 * reply's "msg"; otherwise each "data" element becomes one FAQ in array order, and an empty array
 * gives an empty list. No paging info is read.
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

public class FAQ implements Serializable {
	private static final long serialVersionUID = -7745384449294337530L;
	public String author, question, answer, id,create_time;

	public static List<FAQ> parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}
		List<FAQ> list = new ArrayList<FAQ>();
		JSONArray dataArray = AppUtil.getJsonArray(json, "data");

		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(dataArray, i);
			FAQ item = new FAQ();
			item.answer = AppUtil.getJsonStringValue(itemObj, "answer");
			item.id = AppUtil.getJsonStringValue(itemObj, "id");
			item.author = AppUtil.getJsonStringValue(itemObj, "author");
			item.question = AppUtil.getJsonStringValue(itemObj, "question");
			// The date comes from the "creat_time" key, which differs from the field name.
			item.create_time = AppUtil.getJsonStringValue(
					itemObj, "creat_time");
			list.add(item);
		}
		return list;
	}
}
