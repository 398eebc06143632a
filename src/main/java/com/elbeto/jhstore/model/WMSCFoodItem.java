/*
 * Turns a JSON array of goods into WMSCFoodItem objects holding id, name and price, one per
 * element in array order. It takes the bare array and does no code check, so it depends on the
 * caller to have checked the reply, as WMSCShopInfo.parse does before passing its "goods" array.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WMSCFoodItem implements Serializable {
	private static final long serialVersionUID = -7423234485442332522L;
	public String id;
	public String goods_name;
	public String price;

	public static List<WMSCFoodItem> parse(JSONArray jArray) {
		List<WMSCFoodItem> foodList = new ArrayList<WMSCFoodItem>();

		for (int i = 0; i < jArray.length(); i++) {
			JSONObject joItem = AppUtil.getJsonObject(jArray, i);
			WMSCFoodItem foodItem = new WMSCFoodItem();
			foodItem.id = AppUtil.getJsonStringValue(joItem, "id");
			foodItem.goods_name = AppUtil
					.getJsonStringValue(joItem, "goods_name");
			foodItem.price = AppUtil.getJsonStringValue(joItem, "price");
			foodList.add(foodItem);
		}
		return foodList;
	}

}
