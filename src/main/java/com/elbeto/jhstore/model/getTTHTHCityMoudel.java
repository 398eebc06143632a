/*
 * Turns an area list response into pairs of area id and name. parse rejects any code other than
 * 200 with a MyException, then maps each object in the data array to one instance, keeping the
 * array's order.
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

public class getTTHTHCityMoudel implements Serializable{

	
	private static final long serialVersionUID = -2619366610649166126L;

	/**
	 * Both values are kept as strings, the id included, as are the ids in the other models here.
	 */
	public String area_id;
	public String area_name;
	
	public static List<getTTHTHCityMoudel> parse(JSONObject data) throws MyException {
		int code = AppUtil.getJsonIntegerValue(data, "code", -1);
		if (code != 200) {
			ErrorType e = new ErrorType(code, AppUtil.getJsonStringValue(data, "msg"));
			throw new MyException(e.getErrorBody(), e.getErrorCode());
		}
		List<getTTHTHCityMoudel> list = new ArrayList<getTTHTHCityMoudel>();
		JSONArray jsonArray = AppUtil.getJsonArray(data, "data");
		// An empty data array gives an empty list. Each element yields exactly one entry, and
		// duplicates are not filtered out.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = AppUtil.getJsonObject(jsonArray, i);

			getTTHTHCityMoudel zb = new getTTHTHCityMoudel();
			zb.area_id = AppUtil.getJsonStringValue(jsonObj, "area_id");
			zb.area_name = AppUtil.getJsonStringValue(jsonObj, "area_name");
			list.add(zb);
		}
		return list;
	}

	
}
