/*
 * Holds one module with its sub-classes. parseList maps each element of a JSON array to an
 * LLHDModule and each element of its "class" array to a ChannelClass that carries only id and
 * name.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉了伙大 籍信息
 */
public class LLHDModule implements Serializable {

	private static final long serialVersionUID = -7423234485442332522L;

	public String id;

	public String name;

	public String img;

	public List<ChannelClass> list;

	public static List<LLHDModule> parse(JSONObject json) throws MyException {
		return null;
	}

	/**
	 * Takes the bare array with no response code check, so callers such as LLHDAllInfo.parse must
	 * check the code first.
	 */
	public static List<LLHDModule> parseList(JSONArray array) {
		List<LLHDModule> list = new ArrayList<LLHDModule>();
		for (int i = 0; i < array.length(); i++) {
			LLHDModule module = new LLHDModule();
			JSONObject object = AppUtil.getJsonObject(array, i);
			module.id = AppUtil.getJsonStringValue(object, "id");
			module.name = AppUtil.getJsonStringValue(object, "name");
			module.img = AppUtil.getJsonStringValue(object, "img");
			// Created before the inner loop, so a module with an empty "class" array gets an empty
			// list rather than null.
			module.list = new ArrayList<ChannelClass>();

			JSONArray crray = AppUtil.getJsonArray(object, "class");
			for (int j = 0; j < crray.length(); j++) {
				JSONObject classObject = AppUtil.getJsonObject(crray, j);
				ChannelClass clss = new ChannelClass();
				clss.id = AppUtil.getJsonStringValue(classObject, "id");
				clss.name = AppUtil.getJsonStringValue(classObject, "name");
				module.list.add(clss);
			}

			list.add(module);
		}
		return list;
	}
}
