/*
 * Parses a paged shop list whose data object holds both a pageinfo object and a list array. The
 * paging part goes to PageBean.constructPageBean along with the caller's pageBean. Each list
 * element becomes a ShoplistByPosition through parseItem.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopListByAllInfo implements Serializable {

	/**
	 * 商铺集合
	 */
	private static final long serialVersionUID = 2398072611212903644L;
	
	/**
	 * Set to the response code, which after the status check is always 200.
	 */
	public int codeval=0;
	public List<ShoplistByPosition> list;
	
	public static ShopListByAllInfo parse(JSONObject json, PageBean pageBean) throws MyException {
		
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			// Unlike the other parsers, this builds the MyException directly from msg and a second
			// read of code, without ErrorType.
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"), AppUtil.getJsonIntegerValue(json, "code"));
		}
		
		JSONObject dataObj = AppUtil.getJsonObject(json, "data");
		JSONObject pageInfoObj = AppUtil.getJsonObject(dataObj, "pageinfo");
		PageBean.constructPageBean(pageBean, pageInfoObj);
		
		ShopListByAllInfo favorite = new ShopListByAllInfo();
		favorite.codeval = code;
		favorite.list = new ArrayList<ShoplistByPosition>();
		JSONArray array = AppUtil.getJsonArray(dataObj, "list");
		for (int i = 0; i<array.length(); i++) {
			
			favorite.list.add(ShoplistByPosition.parseItem(AppUtil.getJsonObject(array, i)));
		}
		return favorite;
	}
}
