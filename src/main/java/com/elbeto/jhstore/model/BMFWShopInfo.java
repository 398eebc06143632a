/*
 * Parses one shop's detail response, and a code other than 200 throws MyException. Otherwise the
 * "data" object supplies string fields and two int counters read with getJsonIntegerValue. It also
 * supplies a String[] built from the "shop_img" array and a comment list built by
 * Comment.parseList2 from the "comment" array.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BMFWShopInfo implements Serializable {

	private static final long serialVersionUID = -2191999728815702367L;
	
	public String id;
	public String distance;
	/**
	 * Read as ints, not strings, unlike the other scalar fields.
	 */
	public int hand_on;
	public int hand_down;
	public String shopName;
	public String address;
	public String tel;
	public String description;
	public String shop_id;
	public String img;
	/**
	 * Filled from the "shop_img" key, not from an "images" key.
	 */
	public String[] images;
	public List<Comment> commentList;
	
	public static BMFWShopInfo parse(JSONObject json)throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		ErrorType error = null;
		if (code == 200) {

		} else {
			error = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(error.getErrorBody(), error.getErrorCode()
					.intValue());
		}
		BMFWShopInfo   info = new BMFWShopInfo ();
		// Every field below comes from this one nested object, not from the top-level response.
		JSONObject data = AppUtil.getJsonObject(json, "data");
		info.id = AppUtil.getJsonStringValue(data, "id");
		info.distance = AppUtil.getJsonStringValue(data, "distance");
		info.hand_on = AppUtil.getJsonIntegerValue(data, "hand_on");
		info.hand_down = AppUtil.getJsonIntegerValue(data, "hand_down");
		info.shopName = AppUtil.getJsonStringValue(data, "shopName");
		info.address = AppUtil.getJsonStringValue(data, "address");
		info.description = AppUtil.getJsonStringValue(data, "description");
		info.tel = AppUtil.getJsonStringValue(data, "tel");
		info.shop_id = AppUtil.getJsonStringValue(data, "shop_id");
		info.img = AppUtil.getJsonStringValue(data, "img");
		JSONArray jsonArr=  AppUtil.getJsonArray(data, "shop_img");
		info.images = AppUtil.getJsonStringArrayValue(jsonArr);
		// parseList2 receives the nested array directly, so this method's code check also covers
		// the comments.
		info.commentList = Comment.parseList2(AppUtil.getJsonArray(data, "comment"));
		return info;
	}

}
