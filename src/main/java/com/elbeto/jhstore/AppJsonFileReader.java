/*
 * Loads a bundled asset file as text and turns a JSON array of areas into a two-level GPSInfo
 * tree. getJson reads the asset line by line into one string. parse walks each top-level entry,
 * copies its area fields, and then copies the entries of its "area" array into subList. parse
 * accepts text such as getJson returns.
 */
package com.elbeto.jhstore;

import android.content.Context;
import android.content.res.AssetManager;

import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.model.GPSInfo;
import com.elbeto.jhstore.model.GPSItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppJsonFileReader {
	public static String getJson(Context context, String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			AssetManager assetManager = context.getAssets();
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)));
			String line;
			// Line terminators are dropped when the lines are joined, which JSON parsing does not
			// need.
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If reading fails, the text gathered so far is returned (possibly empty) instead of an
		// exception.
		return stringBuilder.toString();
	}

	public static GPSInfo parse(String str) {
		JSONArray obj = null;
		try {
			obj = new JSONArray(str);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		GPSInfo info = new GPSInfo();
		info.list = new ArrayList<GPSItem>();
		for (int i = 0; i < obj.length(); i++) {
			JSONObject item = AppUtil.getJsonObject(obj, i);
			GPSItem gpsItem = new GPSItem();
			System.out.println("str=====area_name=="+AppUtil.getJsonStringValue(item, "area_name"));
			gpsItem.area_id = AppUtil.getJsonStringValue(item, "area_id");
			gpsItem.area_name = AppUtil.getJsonStringValue(item, "area_name");
			gpsItem.parent_id = AppUtil.getJsonStringValue(item, "parent_id");
			gpsItem.sort = AppUtil.getJsonStringValue(item, "sort");
			// Only two levels are read: any "area" arrays inside the children are ignored, and the
			// child items get no subList.
			JSONArray subArray = AppUtil.getJsonArray(item, "area");
			gpsItem.subList = new ArrayList<GPSItem>();
			for (int j = 0; j < subArray.length(); j++) {
				JSONObject item_child = AppUtil.getJsonObject(subArray, j);
				 GPSItem gpsItem_child = new  GPSItem();
				gpsItem_child.area_id = AppUtil.getJsonStringValue(item_child, "area_id");
				System.out.println("subArray====area_name=="+AppUtil.getJsonStringValue(item_child, "area_name"));
				gpsItem_child.area_name = AppUtil.getJsonStringValue(item_child, "area_name");
				gpsItem_child.sort = AppUtil.getJsonStringValue(item_child, "sort");
				gpsItem_child.parent_id = AppUtil.getJsonStringValue(item_child, "parent_id");
				gpsItem.subList.add(gpsItem_child);
			}
			info.list.add(gpsItem);
		}
		return info;
	}
}
