/*
 * Builds the combined content of one reply: after the code check, the "data" object's "banner"
 * array goes to Banner.parseList and its "goods_list" array goes to YBSCProduct.parseList. Each
 * nested parser receives only its array, so the check here is the only one run against the reply
 * as a whole.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class YBSCAllInfo implements Serializable {
	private static final long serialVersionUID = -2159350320687704032L;
	public List<Banner> bannerList;
	public List<YBSCProduct> productList;
	
	public static YBSCAllInfo parse(JSONObject jo)
			throws MyException {
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		YBSCAllInfo allInfo = new YBSCAllInfo();
		JSONObject data = AppUtil.getJsonObject(jo, "data");
		allInfo.bannerList = Banner.parseList(AppUtil.getJsonArray(data, "banner"));
		allInfo.productList = YBSCProduct.parseList(AppUtil.getJsonArray(data, "goods_list"));
		return allInfo;
	}
}
