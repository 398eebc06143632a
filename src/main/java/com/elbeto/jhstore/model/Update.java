/*
 * Parses an app version response into one Update. After requiring code 200, it copies five string
 * fields from the data object. There is no numeric conversion, so app_versionCode stays a string.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

public class Update implements Serializable {

    /**
	 * 版本升级
	 */
    private static	final long serialVersionUID = -6888984418761068125L;
     
     public String app_version;
     public String app_versionCode;
     public String update_url;
     public String description;
     public String is_check;
	
	public static Update parse(JSONObject json) throws MyException {
		
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		// A non-200 code throws MyException built from an ErrorType of code and msg, so no partly
		// filled Update is ever returned.
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		

		Update update = new Update();
		
		JSONObject obj = AppUtil.getJsonObject(json, "data");
		
		update.app_version = AppUtil.getJsonStringValue(obj, "app_version");
		update.app_versionCode = AppUtil.getJsonStringValue(obj, "app_versionCode");
		update.update_url = AppUtil.getJsonStringValue(obj, "update_url");
		update.description = AppUtil.getJsonStringValue(obj, "description");
		update.is_check = AppUtil.getJsonStringValue(obj, "is_check");
	
		return update;
	}
}
