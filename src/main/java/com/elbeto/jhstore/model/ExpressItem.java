/*
 * Holds three kinds of entry in one class: delivery methods built by parseItem, pickup stores
 * built by parseSinceItem, and tracking steps whose context, ftime and time are set directly by
 * Express.parse. Each path fills only its own fields, and the rest stay null or false.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpressItem implements Serializable {
	private static final long serialVersionUID = -5914569011937408110L;
	public String id, price, name, store_address, store_id, store_phone,
			store_name;
	public boolean if_delivery;
	
	public String context, ftime, time;
	public static ExpressItem parseItem(JSONObject itemObj) {
		ExpressItem item = new ExpressItem();
		item.id = AppUtil.getJsonStringValue(itemObj, "id");
		// Only the value 1 gives true. Any other integer gives false.
		item.if_delivery = AppUtil.getJsonIntegerValue(itemObj, "if_delivery") == 1;
		item.price = AppUtil.getJsonStringValue(itemObj, "price");
		item.name = AppUtil.getJsonStringValue(itemObj, "name");
		return item;
	}
	
	public static ExpressItem parseSinceItem(JSONObject itemObj) {
		ExpressItem item = new ExpressItem();
		item.store_address = AppUtil.getJsonStringValue(itemObj, "store_address");
		item.store_id = AppUtil.getJsonStringValue(itemObj, "store_id");
		item.store_name = AppUtil.getJsonStringValue(itemObj, "store_name");
		item.store_phone = AppUtil.getJsonStringValue(itemObj, "store_phone");
		return item;
	}
	
}
