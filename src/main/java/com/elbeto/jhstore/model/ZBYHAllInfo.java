/*
 * Assembles a detail view made of modules and banners from one response. After the status check it
 * takes the data object, passes its Modular array to ZBYHModule.parseList and its banner array to
 * Banner.parseList, and stores both resulting lists on one ZBYHAllInfo.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 渠道详情
 */
public class ZBYHAllInfo implements Serializable {

	private static final long serialVersionUID = -2159350320687704032L;
	public List<ZBYHModule> moduleList;
	public List<Banner> bannerList;

	public static ZBYHAllInfo parse(JSONObject data) throws MyException {
		// A code other than 200 throws MyException before either list is built, so a returned
		// object always comes from a successful response.
		int code = AppUtil.getJsonIntegerValue(data, "code", -1);
		if (code != 200) {
			ErrorType e = new ErrorType(code, AppUtil.getJsonStringValue(data, "msg"));
			throw new MyException(e.getErrorBody(), e.getErrorCode());
		}
		
		ZBYHAllInfo item = new ZBYHAllInfo();
		
		JSONObject jsonObj = AppUtil.getJsonObject(data, "data");
		

		// The key is Modular with a capital M, while banner is lower case. Both strings must match
		// the server's keys exactly.
		JSONArray jsonMudularArray = AppUtil.getJsonArray(jsonObj, "Modular");
		item.moduleList = ZBYHModule.parseList(jsonMudularArray);
		JSONArray jsonBannerArray = AppUtil.getJsonArray(jsonObj, "banner");
		item.bannerList = Banner.parseList(jsonBannerArray);
		
		return item;
	}

}
