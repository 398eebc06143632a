/*
 * Parses three kinds of status-checked responses, each into a list that always holds exactly one
 * TigerInfo. tigerCount and tigerList read different fields from the data object, so each leaves
 * the other's fields null. getReceivedTiger reads nothing from data and only sets id to a
 * constant. Callers must pick the method whose fields they need.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TigerInfo  implements Serializable {
	
	private static final long serialVersionUID = 3257453070698859723L;
	/**
	 * Boxed, so fields the chosen parser does not set stay null rather than 0.
	 */
	public Integer rock_num;
	public Integer is_award;
	public String point;
	public String img;
	public String id;
	public String rock_num1;
	public String rock_num2;
	public String rock_num3;
	public Integer total_amount;
	
	
	
	/**
	 * Fills rock_num, point and total_amount only. is_award, img, id and the three rock_numN
	 * strings stay null.
	 */
	public static List<TigerInfo> tigerCount(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
    List<TigerInfo> list = new ArrayList<TigerInfo>();
		JSONObject j = AppUtil.getJsonObject(json, "data");
		TigerInfo item = new TigerInfo();
		item.rock_num = AppUtil.getJsonIntegerValue(j, "rock_num");
		item.point = AppUtil.getJsonStringValue(j, "point");
		item.total_amount = AppUtil.getJsonIntegerValue(j, "total_amount");
		list.add(item);
		return list;
	}
	

	/**
	 * After the status check, the returned item carries only id, set to the fixed string below,
	 * whatever data contains.
	 */
	public static List<TigerInfo> getReceivedTiger(JSONObject json) throws MyException {
				int code = AppUtil.getJsonIntegerValue(json, "code", -1);
				if (code != 200) {
					ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
					throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
				}
		    List<TigerInfo> list = new ArrayList<TigerInfo>();
			JSONObject j = AppUtil.getJsonObject(json, "data");
			TigerInfo item = new TigerInfo();
			item.id = "121";
			list.add(item);
			return list;
			
		
}

	/**
	 * Fills every field except total_amount, which stays null.
	 */
	public static List<TigerInfo> tigerList(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}

	    List<TigerInfo> list = new ArrayList<TigerInfo>();

		JSONObject j = AppUtil.getJsonObject(json, "data");
		TigerInfo item = new TigerInfo();
		item.rock_num = AppUtil.getJsonIntegerValue(j, "rock_num");
		item.is_award = AppUtil.getJsonIntegerValue(j, "is_award");
		item.point = AppUtil.getJsonStringValue(j, "point");
		item.img = AppUtil.getJsonStringValue(j, "img");
		item.id = AppUtil.getJsonStringValue(j, "id");
		item.rock_num1 = AppUtil.getJsonStringValue(j, "rock_num1");
		item.rock_num2 = AppUtil.getJsonStringValue(j, "rock_num2");
		item.rock_num3 = AppUtil.getJsonStringValue(j, "rock_num3");
		list.add(item);
		return list;
	}
	
}
