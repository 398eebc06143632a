/*
 * Turns a server JSON reply into a store lookup result. A non-200 "code" becomes a MyException
 * carrying the reply's "msg"; otherwise is_have, store_name and store_id are copied out of the
 * "data" object.
 */
package com.elbeto.common.poi.bean;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

public class POIsearchBean implements Serializable{

	private static final long serialVersionUID = 5269333566042524784L;
	
	
	public String is_have;
	public String store_id;
	public String store_name;
	public int codes;
	public String uid;
	public String clocation;
	public String address;
	public String city;
	public String name;
	public int locations;
	
	public static POIsearchBean parse(JSONObject obj) throws MyException {

		int code = AppUtil.getJsonIntegerValue(obj, "code", -1);
		// Anything other than 200 is rejected here, before any field is read.
		if (code != 200) {
			ErrorType errorType =
					new ErrorType(code, AppUtil.getJsonStringValue(obj, "msg"));
			throw new MyException(errorType.getErrorBody(),
					errorType.getErrorCode().intValue());
		}

		POIsearchBean user = new POIsearchBean();

		// This repeats the check above, so on success codes always holds 200; uid, city, name,
		// address, clocation and locations keep their default values.
		user.codes = AppUtil.getJsonIntegerValue(obj, "code", -1);
		JSONObject jsonUser = AppUtil.getJsonObject(obj, "data");
		user.is_have = AppUtil.getJsonStringValue(jsonUser,"is_have");
		user.store_name = AppUtil.getJsonStringValue(jsonUser,"store_name");
		user.store_id = AppUtil.getJsonStringValue(jsonUser,"store_id");
		return user;
	}

}
