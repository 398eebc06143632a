/*
 * Turns a JSON array into Banner beans, copying id, img, url and alt from each element. It checks
 * no response code, so BMFWAllInfo.parse does that check before passing its "banner" array.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Banner implements Serializable {

	private static final long serialVersionUID = 789282300691380796L;

	public String img;
	public String id;
	public String alt;
	public String url;
	
	public static List<Banner> parseList(JSONArray jsonArr) {
		List<Banner> list = new ArrayList<Banner>();
		// An empty array yields an empty list.
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = AppUtil.getJsonObject(jsonArr, i);
			Banner item = new Banner();
			item.id = AppUtil.getJsonStringValue(jsonObj, "id");
			item.img = AppUtil.getJsonStringValue(jsonObj, "img");
			item.url = AppUtil.getJsonStringValue(jsonObj, "url");
			item.alt = AppUtil.getJsonStringValue(jsonObj, "alt");
			list.add(item);
		}

		return list;
	}
}
