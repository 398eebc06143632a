/*
 * Parses a shop response into one ShopDetail. After requiring status 200, it copies five string
 * fields from the data object. It then builds productList by passing each element of
 * data.products, in array order, to Product.parseItem.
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

public class ShopDetail implements Serializable {

	
	private static final long serialVersionUID = -1301018010929564029L;
	public String content;
	/**
	 * Filled from the JSON key good_nums, not goods_num.
	 */
	public String goods_num;
	public String shopId;
	public String shopName;
	public String logo;
	public List<Product> productList;
	
	public static ShopDetail parse(JSONObject json)throws MyException{

		int code = AppUtil.getJsonIntegerValue(json, "code",-1);
		// Any code other than 200 ends parsing with a MyException that carries the ErrorType body
		// and code, so nothing is returned.
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		ShopDetail detail = new ShopDetail();
		JSONObject dataObj = AppUtil.getJsonObject(json, "data");
		detail.content = AppUtil.getJsonStringValue(dataObj, "content");
		detail.goods_num = AppUtil.getJsonStringValue(dataObj, "good_nums");
		detail.shopId = AppUtil.getJsonStringValue(dataObj, "shopId");
		detail.shopName = AppUtil.getJsonStringValue(dataObj, "shopName");
		detail.logo = AppUtil.getJsonStringValue(dataObj, "logo");
		
		JSONArray array = AppUtil.getJsonArray(dataObj, "products");
		// Created before the loop, so an empty products array gives an empty list rather than
		// null.
		detail.productList = new ArrayList<Product>();
		for (int i = 0; i < array.length(); i++) {
			detail.productList.add(Product.parseItem(AppUtil.getJsonObject(array, i)));
		}
		
		return detail;
	}

}
