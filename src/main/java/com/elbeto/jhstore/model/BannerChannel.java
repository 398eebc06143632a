/*
 * Reads banner data from a server response in two shapes. parse turns a data array into a list,
 * and parseinfo turns a single data object into one item. parseItem maps one JSON object onto the
 * six fields and is what parse calls per element. parse and parseinfo first throw MyException for
 * any code other than 200; parseItem does no code check.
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
 *  首页Banner实体类
 * 
 * 
 */
public class BannerChannel implements Serializable {

	private static final long serialVersionUID = 7411024032649686123L;

	public String id;
	public String img;
	public String alt;
	public String url;
	
	public String goods_id;
	public String channel;
	
	public static List<BannerChannel> parse(JSONObject json) throws MyException {
		// 返回码，非200为错误
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		System.out.println("json======....===="+json.toString());
		if (code != 200) {
			ErrorType error = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			String errorBody = error.getErrorBody();
			int errorCode = error.getErrorCode();
			throw new MyException(errorBody,errorCode);
		}
		// A data array of three objects yields three items in the same order; an empty array
		// yields an empty, non-null list.
		List<BannerChannel> list = new ArrayList<BannerChannel>();
		
		JSONArray array = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			list.add(parseItem(itemObj));
		}

		return list;
	}
	
	/**
	 * Copies id, img, url, channel, goods_id and alt from itemObj; with no code check, callers
	 * pass an already unwrapped element.
	 */
	public  static BannerChannel parseItem(JSONObject itemObj){
		BannerChannel item = new BannerChannel();
		
			item.id = AppUtil.getJsonStringValue(itemObj, "id");
			item.img = AppUtil.getJsonStringValue(itemObj, "img");
			item.url = AppUtil.getJsonStringValue(itemObj, "url");
			item.channel = AppUtil.getJsonStringValue(itemObj, "channel");
			item.goods_id = AppUtil.getJsonStringValue(itemObj, "goods_id");
			item.alt = AppUtil.getJsonStringValue(itemObj, "alt");
			
		
		return item;
	}
	
	

	/**
	 * Unlike parse, data is read as one object here and no list is built.
	 */
	public static BannerChannel parseinfo(JSONObject json) throws MyException {
		// 返回码，非200为错误
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType error = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			String errorBody = error.getErrorBody();
			int errorCode = error.getErrorCode();
			throw new MyException(errorBody,errorCode);
		}
		
		// Holds the data object itself; the six reads below repeat those of parseItem.
		JSONObject  dataArray = AppUtil.getJsonObject(json, "data"); 
		
		BannerChannel item = new BannerChannel();
		
			item.id = AppUtil.getJsonStringValue(dataArray, "id");
			item.img = AppUtil.getJsonStringValue(dataArray, "img");
			item.url = AppUtil.getJsonStringValue(dataArray, "url");
			item.channel = AppUtil.getJsonStringValue(dataArray, "channel");
			item.goods_id = AppUtil.getJsonStringValue(dataArray, "goods_id");
			item.alt = AppUtil.getJsonStringValue(dataArray, "alt");
			
		
		return item;
	
	}

}
