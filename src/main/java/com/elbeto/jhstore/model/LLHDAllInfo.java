/*
 * Parses the response that holds both the module list and the banner list. parse throws
 * MyException unless the code is 200, then passes the "Modular" and "banner" arrays inside "data"
 * to LLHDModule.parseList and Banner.parseList, which build the two lists.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 拉了伙大 籍信息
 */
public class LLHDAllInfo implements Serializable {

	private static final long serialVersionUID = -2159350320687704032L;

	public List<LLHDModule> moduleList;

	public List<Banner> bannerList;

	public static LLHDAllInfo parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		LLHDAllInfo info = new LLHDAllInfo();
		
		JSONObject jsonObject = AppUtil.getJsonObject(json, "data");
		
		// The key is "Modular" with a capital M; LLHDModule.parseList does no code check of its
		// own and relies on the check above.
		info.moduleList = LLHDModule.parseList(AppUtil.getJsonArray(jsonObject, "Modular"));
		
		info.bannerList = Banner.parseList(AppUtil.getJsonArray(jsonObject, "banner"));

		return info;
	}
}
