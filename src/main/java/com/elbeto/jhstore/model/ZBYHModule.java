/*
 * Turns a JSON array of modules into objects, each carrying an id, a name, an image and a list of
 * its sub-classes. parseList does the whole mapping in two nested loops: the outer one walks the
 * modules and the inner one walks each module's class array.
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
 * 渠道模块
 */
public class ZBYHModule implements Serializable {

	private static final long serialVersionUID = -7423234485442332522L;
	public String id;
	public String name;
	public String img;
	/**
	 * Filled by parseList with one ChannelClass per entry of the module's class array. Only id and
	 * name are copied into each ChannelClass.
	 */
	public List<ChannelClass> list;

	public static List<ZBYHModule> parse(JSONObject data) throws MyException {
		return null;
	}

	/**
	 * No status code is checked here. ZBYHAllInfo.parse runs that check before it passes the
	 * Modular array in. The order of modules, and of classes within each module, follows the
	 * arrays.
	 */
	public static List<ZBYHModule> parseList(JSONArray array) {
		List<ZBYHModule> list = new ArrayList<ZBYHModule>();
		for (int i = 0; i < array.length(); i++) {
			ZBYHModule item = new ZBYHModule();
			JSONObject jsonObj = AppUtil.getJsonObject(array, i);
			item.id = AppUtil.getJsonStringValue(jsonObj, "id");
			item.name = AppUtil.getJsonStringValue(jsonObj, "name");
			item.img = AppUtil.getJsonStringValue(jsonObj, "img");

			// A fresh list is created for each module before the inner loop runs. A module whose
			// class array is empty still gets an empty list rather than null.
			item.list = new ArrayList<ChannelClass>();
			
			JSONArray classArray = AppUtil.getJsonArray(jsonObj, "class");
			for (int j = 0; j < classArray.length(); j++) {
				JSONObject classObj = AppUtil.getJsonObject(classArray, j);
				ChannelClass itemClass = new ChannelClass();
				itemClass.id = AppUtil.getJsonStringValue(classObj, "id");
				itemClass.name = AppUtil.getJsonStringValue(classObj, "name");
				item.list.add(itemClass);
			}
			list.add(item);
		}
		return list;
	}

}
