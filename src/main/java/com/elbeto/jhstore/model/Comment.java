/*
 * Turns JSON replies into Comment objects. parse and parse2 first check the reply code, fill the
 * caller's PageBean from "pageinfo", and then map each "data" element through parseItem or
 * parseItem2. parseList and parseList2 do the same mapping on a bare array, with no code check and
 * no paging. The two item parsers read different key sets, so a Comment from parseItem2 leaves
 * userId, rank and the image fields unset.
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
 * All fields are public and mutable, and which of them get filled depends on the parser that built
 * the object; status is set by none of the parsers shown.
 */
public class Comment implements Serializable {
	
	private static final long serialVersionUID = -1832837250799855457L;

	public int status, rank;
	public String userId, user_name, content, id, create_time;
	public String img1, img2, img3;

	/**
	 * Any code other than 200, including the -1 default, becomes a MyException built from "code"
	 * and "msg". On success the list holds one entry per "data" element plus one trailing entry,
	 * so an empty "data" array still gives a list of size one.
	 */
	public static List<Comment> parse(JSONObject json, PageBean bean)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}
		PageBean.constructPageBean(bean,
				AppUtil.getJsonObject(json, "pageinfo"));
		List<Comment> list = new ArrayList<Comment>();
		JSONArray array = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			list.add(parseItem(itemObj));
		}
		
		// trailing entry carrying the overall scores from the page info
		Comment item = new Comment();
		item.content = AppUtil.getJsonStringValue(AppUtil.getJsonObject(json, "pageinfo"), "scores");
		// Content and this fixed id are the only fields set on the trailing entry. Parsed comments
		// take their id from the "id" key instead.
		item.id = "评价";
		
		list.add(item);
		
		return list;
	}
	
	/**
	 * Uses the same code check and paging as parse, but items go through parseItem2 and no
	 * trailing score entry is added. The list size therefore equals the length of "data".
	 */
	public static List<Comment> parse2(JSONObject json, PageBean bean)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}
		PageBean.constructPageBean(bean,
				AppUtil.getJsonObject(json, "pageinfo"));
		List<Comment> list = new ArrayList<Comment>();
		JSONArray array = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			list.add(parseItem2(itemObj));
		}
		
		
		return list;
	}	

	/**
	 * Only maps items, with no code check and no PageBean update, so the caller must pass an array
	 * already taken out of a reply.
	 */
	public static List<Comment> parseList(JSONArray array) {
		List<Comment> list = new ArrayList<Comment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			list.add(parseItem(itemObj));
		}
		return list;
	}
	
	public static List<Comment> parseList2(JSONArray array) {
		List<Comment> list = new ArrayList<Comment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			list.add(parseItem2(itemObj));
		}
		return list;
	}	

	/**
	 * The comment time is read from the "comment_time" key into create_time, and the rank is read
	 * as an integer.
	 */
	public static Comment parseItem(JSONObject itemObj) {
		Comment item = new Comment();
		item.userId = AppUtil.getJsonStringValue(itemObj, "user_id");
		item.user_name = AppUtil.getJsonStringValue(itemObj, "user_name");
		item.rank = AppUtil.getJsonIntegerValue(itemObj, "rank");
		item.create_time = AppUtil.getJsonStringValue(itemObj, "comment_time");
		item.content = AppUtil.getJsonStringValue(itemObj, "content");

		item.img1 = AppUtil.getJsonStringValue(itemObj, "img1");
		item.img2 = AppUtil.getJsonStringValue(itemObj, "img2");
		item.img3 = AppUtil.getJsonStringValue(itemObj, "img3");

		item.id = AppUtil.getJsonStringValue(itemObj, "id");
		return item;
	}
	
	/**
	 * Uses the "username" and "create_time" keys, unlike parseItem. userId, rank, status and img1
	 * to img3 keep their defaults (null or 0).
	 */
	public static Comment parseItem2(JSONObject itemObj) {
		Comment item = new Comment();

		item.user_name = AppUtil.getJsonStringValue(itemObj, "username");
		item.create_time = AppUtil.getJsonStringValue(itemObj, "create_time");
		item.content = AppUtil.getJsonStringValue(itemObj, "content");


		item.id = AppUtil.getJsonStringValue(itemObj, "id");
		return item;
	}	
}
