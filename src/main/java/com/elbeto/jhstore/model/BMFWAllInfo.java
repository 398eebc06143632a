/*
 * Rejects a response whose code is not 200 with MyException. It then reads the "data" object and
 * fills two lists from it: the "Modular" array through BMFWModule.parseList and the "banner" array
 * through Banner.parseList.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class BMFWAllInfo implements Serializable {
	private static final long serialVersionUID = -2159350320687704032L;
	public List<BMFWModule> moduleList;
	public List<Banner> bannerList;
	
	public static BMFWAllInfo parse(JSONObject json)throws MyException {

		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		ErrorType error = null;
		if (code == 200) {

		} else {
			error = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(error.getErrorBody(), error.getErrorCode()
					.intValue());
		}
		BMFWAllInfo  info = new BMFWAllInfo();
		// Neither list parser checks a code, so the check above is the only one for the whole
		// response.
		JSONObject data = AppUtil.getJsonObject(json, "data");
		info.moduleList = BMFWModule.parseList(AppUtil.getJsonArray(data, "Modular"));
		info.bannerList = Banner.parseList(AppUtil.getJsonArray(data, "banner"));
		return info;
		
	}
}
