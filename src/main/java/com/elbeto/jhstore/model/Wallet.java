/*
 * Reads wallet amounts directly from a JSON object, with no reply code check. It returns null when
 * the object has no "id" key, so callers have to handle a null wallet.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Wallet implements Serializable {

	private static final long serialVersionUID = 6300594829510075258L;
	public String id;
	public String balance;
	public String use_money;
	public String lock_money;

	public static Wallet parse(JSONObject jo) {
		Wallet wallet = null;
		if (jo.has("id")) {
			wallet = new Wallet();
			wallet.id = AppUtil.getJsonStringValue(jo, "id");
			wallet.balance = AppUtil.getJsonStringValue(jo, "balance");
			wallet.use_money = AppUtil.getJsonStringValue(jo, "use_money");
			wallet.lock_money = AppUtil.getJsonStringValue(jo, "lock_money");
		}
		return wallet;
	}
}
