/*
 * Builds the list of payment choices from a reply's data object. Each entry of its payment array
 * becomes a PayType, and the wallet object is then added as one more item. A code other than 200
 * throws MyException before anything is read.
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

public class PayType implements Serializable {

	private static final long serialVersionUID = 3506697511877229633L;

	public String id;
	public String payName;
	public String amount;
	
	// 支付方式列表，钱包追加在最后
	public static List<PayType> parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		List<PayType> list = new ArrayList<PayType>();
		JSONObject obj = AppUtil.getJsonObject(json, "data");
		JSONArray arry = AppUtil.getJsonArray(obj, "payment");
		// With two payment entries the result holds three items, with the wallet at index 2; an
		// empty payment array still gives a one-item list.
		for (int i = 0; i < arry.length(); i++) {
			JSONObject obj2 = AppUtil.getJsonObject(arry, i);
			PayType item = new PayType();
			item.id = AppUtil.getJsonStringValue(obj2, "id");
			// The reply's name key is stored in payName.
			item.payName = AppUtil.getJsonStringValue(obj2, "name");
			item.amount = AppUtil.getJsonStringValue(obj2, "amount");
			list.add(item);
		}

		JSONObject obj3 = AppUtil.getJsonObject(obj, "wallet");
		PayType _item = new PayType();
		_item.id = AppUtil.getJsonStringValue(obj3, "id");
		_item.payName = AppUtil.getJsonStringValue(obj3, "name");
		_item.amount = AppUtil.getJsonStringValue(obj3, "amount");
		list.add(_item);

		return list;
	}
	
}
