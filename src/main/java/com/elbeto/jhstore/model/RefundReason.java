/*
 * Parses the list of refund reasons. After the code-200 check, each element of the data array
 * becomes one RefundReason holding an id and a name.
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

/**
 * 退货理由
 * 
 */

public class RefundReason implements Serializable {

	private static final long	serialVersionUID	= -5506996613967721463L;

	public String				id;			//退货原因（id）
	public String				name;		//退货原因（name）

	/**
	 * A code other than 200 throws MyException. An empty data array yields an empty list. Entries
	 * keep the server's order.
	 */
	public static List<RefundReason> parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		List<RefundReason> list = new ArrayList<RefundReason>();
		JSONArray array = AppUtil.getJsonArray(json, "data");

		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			RefundReason item = new RefundReason();
			item.id = AppUtil.getJsonStringValue(itemObj, "id");
			item.name = AppUtil.getJsonStringValue(itemObj, "name");
			list.add(item);
		}
		return list;
	}
}
