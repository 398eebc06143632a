/*
 * Builds the combined content of one reply: after the code check, the "data" object's "Modular"
 * array goes to WMSCProduct.parseList and its "banner" array goes to Banner.parseList.
 * WMSCProduct.parseList does no code check of its own, so the check here is the only one applied
 * to the "Modular" entries.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class WMSCAllInfo implements Serializable {
	private static final long serialVersionUID = -2159350320687704032L;
	public List<Banner> bannerList;
	public List<WMSCProduct> moduleList;
	
	public static WMSCAllInfo parse(JSONObject jo)
			throws MyException {
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		WMSCAllInfo allInfo = new WMSCAllInfo();
		JSONObject data = AppUtil.getJsonObject(jo, "data");
		allInfo.moduleList = WMSCProduct.parseList(AppUtil.getJsonArray(data, "Modular"));
		allInfo.bannerList = Banner.parseList(AppUtil.getJsonArray(data, "banner"));
		return allInfo;
	}
}
