/*
 * Builds module beans with nested ChannelClass entries. parseList does no code check and takes the
 * array from its caller. For each element it reads id, name and img, and it turns each element of
 * that element's "class" array into a ChannelClass with id and name.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BMFWModule implements Serializable {

	private static final long serialVersionUID = -7423234485442332522L;
	public String id;
	public String name;
	public String img;
	public List<ChannelClass> list;
	/**
	 * Always returns null without reading json; the list is built by parseList instead.
	 */
	public static List<BMFWModule> parse(JSONObject json) throws MyException {
		return null;
	}
	
	public static List<BMFWModule> parseList(JSONArray jsonArr){
		List<BMFWModule> list = new ArrayList<BMFWModule>();
		for(int i = 0; i < jsonArr.length(); i++){
			BMFWModule item = new BMFWModule();
			JSONObject jsonObj = AppUtil.getJsonObject(jsonArr, i);
			item.id = AppUtil.getJsonStringValue(jsonObj, "id");
			item.name = AppUtil.getJsonStringValue(jsonObj, "name");
			item.img = AppUtil.getJsonStringValue(jsonObj, "img");
			// Each module gets its own list, which is empty when "class" has no entries.
			item.list = new ArrayList<ChannelClass>();
			JSONArray jsonArr1 = AppUtil.getJsonArray(jsonObj, "class");
			for(int j = 0 ; j < jsonArr1.length(); j++){
				JSONObject jsonObj1 = AppUtil.getJsonObject(jsonArr1, j);
				ChannelClass item1 = new ChannelClass();
				item1.id = AppUtil.getJsonStringValue(jsonObj1, "id");
				item1.name= AppUtil.getJsonStringValue(jsonObj1, "name");
				item.list.add(item1);
			}
			
			list.add(item);
		}
		
		return list;
	}
}
