/*
 * Builds lists of products from JSON. parse validates a full response and walks its data array,
 * while parseList takes a bare array that has already been extracted. Both hand each element to
 * parseItem, so one field mapping serves both entry points. The result keeps the array order, and
 * an empty array yields an empty list.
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
 *积分商城产品
 */
public class YBSCProduct implements Serializable {

	private static final long serialVersionUID = 4608584408295072335L;

	public String id;// 银点商品id
	public String goods_name;// 商品名称
	public String goods_img;// 商品图片
	public String ingot;// 所需银点
	public String intruduction;// 产品简介
	public String store_nums;// 产品库存量
	public String goods_id;
	public String parameter;
	public String datetime;

	/**
	 * Only a response with code 200 gets past the check. Any other code throws MyException
	 * carrying the server's msg and code, and no list is built.
	 */
	public static List<YBSCProduct> parse(JSONObject data) throws MyException {
		int code = AppUtil.getJsonIntegerValue(data, "code", -1);
		if (code != 200) {
			ErrorType e = new ErrorType(code, AppUtil.getJsonStringValue(data, "msg"));
			throw new MyException(e.getErrorBody(), e.getErrorCode());
		}
		List<YBSCProduct> list = new ArrayList<YBSCProduct>();

		JSONArray jsonArray = AppUtil.getJsonArray(data, "data");
		
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObj = AppUtil.getJsonObject(jsonArray, i);
			
			list.add(parseItem(jsonObj));
		}
		return list;
	}
	
	/**
	 * Unlike parse, this checks no status code and declares no MyException. Callers must pass an
	 * array taken from a response they have already validated.
	 */
	public static List<YBSCProduct> parseList(JSONArray jsonArray) {
		List<YBSCProduct> list = new ArrayList<YBSCProduct>();
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObj = AppUtil.getJsonObject(jsonArray, i);
			
			list.add(parseItem(jsonObj));
		}
		return list;
	}
	
	/**
	 * Shared by parse and parseList. The keys good_img and Introduction fill goods_img and
	 * intruduction. parameter is read with the string getter, unlike YBSCParamater, which reads
	 * the same key as a nested object.
	 */
	private static YBSCProduct parseItem(JSONObject jsonObj){
		YBSCProduct item = new YBSCProduct();
		item.id = AppUtil.getJsonStringValue(jsonObj, "id");
		item.goods_name = AppUtil.getJsonStringValue(jsonObj, "goods_name");
		item.goods_img = AppUtil.getJsonStringValue(jsonObj, "good_img");
		item.intruduction = AppUtil.getJsonStringValue(jsonObj, "Introduction");
		item.ingot = AppUtil.getJsonStringValue(jsonObj, "ingot");
		item.store_nums = AppUtil.getJsonStringValue(jsonObj, "store_nums");
		item.parameter = AppUtil.getJsonStringValue(jsonObj, "parameter");
		
		return item;
	}
}
