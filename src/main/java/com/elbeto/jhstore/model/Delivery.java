/*
 * Holds one delivery option read from JSON. parseItem copies id, category, type, description,
 * price, protect_price and name as plain strings, and turns the integer "if_delivery" value into a
 * boolean.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Delivery implements Serializable {
	private static final long serialVersionUID = -3426894366801580582L;
	public String id, category, type, description, price, protect_price, name;
	public boolean if_delivery;

	public static List<Delivery> parse(JSONObject json) throws MyException {
		return null;
	}

	public static Delivery parseItem(JSONObject itemObj) {
		Delivery item = new Delivery();
		item.id = AppUtil.getJsonStringValue(itemObj, "id");
		item.category = AppUtil.getJsonStringValue(itemObj, "category");
		item.type = AppUtil.getJsonStringValue(itemObj, "type");
		item.description = AppUtil.getJsonStringValue(itemObj, "description");
		// Only an exact value of 1 gives true; 0, 2 or any other integer gives false. Prices stay
		// strings, so any arithmetic on them needs parsing first.
		item.if_delivery = AppUtil.getJsonIntegerValue(itemObj, "if_delivery") == 1;
		item.price = AppUtil.getJsonStringValue(itemObj, "price");
		item.protect_price = AppUtil.getJsonStringValue(itemObj,
				"protect_price");
		item.name = AppUtil.getJsonStringValue(itemObj, "name");
		return item;
	}
}
