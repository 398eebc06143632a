/*
 * Holds product question-and-answer entries. parseList maps each element of an array already taken
 * out of a reply into an Enquire object, with no code check and no paging.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Enquire implements Serializable {
	public String question,answer,create_time,user_id,username;
	private static final long serialVersionUID = 2010129453104958746L;

	public static List<Enquire> parse(JSONObject json, PageBean bean)
			throws MyException {
		return null;
	}

	/**
	 * Keeps array order, and an empty array gives an empty list. The date is read from the
	 * "creat_time" key into create_time, and the asker comes from "username" and "user_id".
	 */
	public static List<Enquire> parseList(JSONArray array) {
		List<Enquire> list = new ArrayList<Enquire>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			Enquire item = new Enquire();
			item.answer = AppUtil.getJsonStringValue(itemObj, "answer");
			item.username = AppUtil.getJsonStringValue(itemObj, "username");
			item.question = AppUtil.getJsonStringValue(itemObj, "question");
			item.create_time = AppUtil.getJsonStringValue(
					itemObj, "creat_time");
			item.user_id = AppUtil.getJsonStringValue(itemObj, "user_id");
			list.add(item);
		}
		return list;
	}

}
