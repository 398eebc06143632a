/*
 * Parses one page of card usage records (date, type, amount). The steps are a code check, then the
 * paging info handed to PageBean.constructPageBean with the caller's PageBean, then one VIPCardUse
 * per "data" array element.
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

public class VIPCardUse implements Serializable {
	private static final long serialVersionUID = 8636229928473416510L;
	public String date;
	public String type;
	public String amount;

	public static List<VIPCardUse> parse(JSONObject jo, PageBean pageInfo) throws MyException {
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		PageBean.constructPageBean(pageInfo,
				AppUtil.getJsonObject(jo, "pageinfo"));
		JSONArray joData = AppUtil.getJsonArray(jo, "data");
		List<VIPCardUse> vipCardlist = new ArrayList<VIPCardUse>();
		// The list keeps the array's order: a "data" array of three objects yields three entries,
		// and an empty array yields an empty list.
		for (int i = 0; i < joData.length(); i++) {
			JSONObject joItem = AppUtil.getJsonObject(joData, i);
			VIPCardUse vcu = new VIPCardUse();
			vcu.date = AppUtil.getJsonStringValue(joItem, "date");
			vcu.type = AppUtil.getJsonStringValue(joItem, "type");
			vcu.amount = AppUtil.getJsonStringValue(joItem, "amount");
			vipCardlist.add(vcu);
		}
		return vipCardlist;
	}

}
