/*
 * Parses a two-level shop list. After the code-200 check, each "data" element becomes an
 * AddressShop, and each element of its "village" array becomes an AddressShopCommunity in that
 * shop's list. For example, data [{id:"1", shop_name:"A", village:[v1, v2]}] yields one
 * AddressShop whose list holds two entries.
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

public class AddressShop implements Serializable {

	private static final long serialVersionUID = -7632086566127519508L;
	public String id;
	public String shop_name;
	public List<AddressShopCommunity> list;
	
	public static List<AddressShop> parse(JSONObject json)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		ErrorType error = null;
		if (code == 200) {

		} else {
			error = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(error.getErrorBody(), error.getErrorCode()
					.intValue());
		}

		// The result holds no paging data, and unlike Address.parse this method takes no PageBean.
		List<AddressShop> list = new ArrayList<AddressShop>();

		JSONArray jsonArray = AppUtil.getJsonArray(json, "data");

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = AppUtil.getJsonObject(jsonArray, i);
			
			AddressShop item = new AddressShop();
			item.id = AppUtil.getJsonStringValue(obj, "id");
			item.shop_name = AppUtil.getJsonStringValue(obj, "shop_name");
			JSONArray children = AppUtil.getJsonArray(obj, "village");
			// A fresh list is made per shop, so a shop with an empty village array gets an empty
			// list rather than null.
			item.list = new ArrayList<AddressShopCommunity>();
			for (int j = 0; j < children.length(); j++) {
				JSONObject child = AppUtil.getJsonObject(children, j);
				AddressShopCommunity part = new AddressShopCommunity();
				part.id = AppUtil.getJsonStringValue(child, "id");
				part.shop_id = AppUtil.getJsonStringValue(child, "shop_id");
				part.village = AppUtil.getJsonStringValue(child, "village");
				item.list.add(part);
			}
			list.add(item);
		}
		return list;
	}
}
