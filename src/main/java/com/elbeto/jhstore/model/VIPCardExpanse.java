/*
 * Parses one page of card spending records. After the code check, the reply's "pageinfo" object
 * goes to PageBean.constructPageBean along with the caller's PageBean, and then each entry of the
 * "data" array becomes one VIPCardExpanse, in array order.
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

public class VIPCardExpanse implements Serializable {
	private static final long serialVersionUID = -2711772120124650563L;
	public String datatime;
	public String amount;
	public String order_on;
	public String order_id;

	public static List<VIPCardExpanse> parse(JSONObject jo, PageBean pageInfo)
			throws MyException {
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		// The paging call runs before the items are read, so it happens even when the "data" array
		// is empty and the returned list has no entries.
		PageBean.constructPageBean(pageInfo,
				AppUtil.getJsonObject(jo, "pageinfo"));
		List<VIPCardExpanse> vipCardlist = new ArrayList<VIPCardExpanse>();
		JSONArray jarray = AppUtil.getJsonArray(jo, "data");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject joData = AppUtil.getJsonObject(jarray, i);
			VIPCardExpanse vipCard = new VIPCardExpanse();
			vipCard.datatime = AppUtil.getJsonStringValue(joData, "datatime");
			vipCard.amount = AppUtil.getJsonStringValue(joData, "amount");
			vipCard.order_on = AppUtil.getJsonStringValue(joData, "order_on");
			vipCard.order_id = AppUtil.getJsonStringValue(joData, "order_id");
			vipCardlist.add(vipCard);
		}
		return vipCardlist;
	}
}
