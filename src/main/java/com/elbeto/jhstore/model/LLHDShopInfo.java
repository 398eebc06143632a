/*
 * Holds one shop's detail page and parses it from a JSON response. parse throws MyException unless
 * the code is 200, then reads every field from the single "data" object. The "activity_img" array
 * becomes images, and the "comment" array is passed to Comment.parseList2 to build commentList.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉了伙大 ---- 商铺信息
 */
public class LLHDShopInfo implements Serializable {

	private static final long serialVersionUID = -2191999728815702367L;

	public String id;
	
	public String distance;
	
	/**
	 * hand_on and hand_down are read as ints; the other scalar fields stay strings.
	 */
	public int hand_on;
	
	public int hand_down;
	
	public String activity_state;
	
	public String address;
	
	/**
	 * Filled from the JSON key "activity_img", not "images".
	 */
	public String[] images;
	
	public String description;
	
	public String tel;
	
	public String activity_time;
	
	public String img;
	public String  activityName;////商家名称
	
	public List<Comment> commentList;

	public static LLHDShopInfo parse(JSONObject json) throws MyException {
		
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		
		LLHDShopInfo shop = new LLHDShopInfo();
		
		// "data" is one object, so this returns a single shop, unlike the list parsers that work
		// on arrays.
		JSONObject jsonObject = AppUtil.getJsonObject(json, "data");

		shop.id = AppUtil.getJsonStringValue(jsonObject, "id");
		shop.distance = AppUtil.getJsonStringValue(jsonObject, "distance");
		shop.hand_on = AppUtil.getJsonIntegerValue(jsonObject, "hand_on");
		shop.hand_down = AppUtil.getJsonIntegerValue(jsonObject, "hand_down");
		shop.activity_state = AppUtil.getJsonStringValue(jsonObject, "activity_state");
		shop.address = AppUtil.getJsonStringValue(jsonObject, "address");
		shop.description = AppUtil.getJsonStringValue(jsonObject, "description");
		shop.tel = AppUtil.getJsonStringValue(jsonObject, "tel");
		shop.activity_time = AppUtil.getJsonStringValue(jsonObject, "activity_time");
		shop.img = AppUtil.getJsonStringValue(jsonObject, "img");
		shop.activityName = AppUtil.getJsonStringValue(jsonObject, "activityName");
		JSONArray imgArray = AppUtil.getJsonArray(jsonObject, "activity_img");
		shop.images = AppUtil.getJsonStringArrayValue(imgArray);
		
		// The comment array is handed on as-is, and its parsing into Comment objects happens in
		// Comment.parseList2.
		shop.commentList = Comment.parseList2(AppUtil.getJsonArray(jsonObject, "comment"));

		return shop;
	}
}
