/*
 * Turns a server reply into a list of id/village pairs. A reply whose code is not 200 becomes a
 * MyException; otherwise each element of the data array yields one item.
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

public class AddressVillageBy implements Serializable {

	public String id;
	public String village;
	private static final long serialVersionUID = -7632086566127519508L;

	public static List<AddressVillageBy> parse(JSONObject json)
			throws MyException {
		// A reply without a code reads as the default -1, so it fails the 200 check and is
		// reported as an error built from code and msg.
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType et = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		List<AddressVillageBy> list = new ArrayList<AddressVillageBy>();
		JSONArray productArray = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < productArray.length(); i++) {
			JSONObject model = AppUtil.getJsonObject(productArray, i);
			AddressVillageBy item = new AddressVillageBy();
			item.id = AppUtil.getJsonStringValue(model, "id");
			item.village = AppUtil.getJsonStringValue(model, "village");
			list.add(item);
		}
		return list;
	}
}
