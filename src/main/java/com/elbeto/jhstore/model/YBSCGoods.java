/*
 * Maps goods entries to YBSCGoods in two ways: parse takes a whole reply, checks its code and maps
 * each "data" element, while parseItem maps one bare object with no check. The two read the image
 * from different keys, "good_img" in parse and "img" in parseItem, so an object's goods_img
 * depends on which path built it. Unlike the paged parsers, parse reads no "pageinfo".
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

public class YBSCGoods implements Serializable {
	private static final long serialVersionUID = -5029294436684102893L;
	public String id;
	public String goods_id;
	public String goods_name;
	public String goods_img;
	public String intruduction;
	public String ingot;
	public String store_nums;
	public String parameter;
	public String datetime;
	/**
	 * Neither parser reads this from JSON; every new YBSCGoods starts with false.
	 */
	public boolean isSelected;

	public static List<YBSCGoods> parse(JSONObject jo) throws MyException {
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if(res != 200){
			ErrorType et = new ErrorType(res,AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(),et.getErrorCode());
		}
		List<YBSCGoods> goodslist = new ArrayList<YBSCGoods>();
		JSONArray jarray = AppUtil.getJsonArray(jo, "data");
		for(int i = 0; i<jarray.length(); i++){
			JSONObject joData = AppUtil.getJsonObject(jarray, i);
			YBSCGoods goods = new YBSCGoods();
			goods.id = AppUtil.getJsonStringValue(joData, "id");
			goods.goods_name = AppUtil.getJsonStringValue(joData, "goods_name");
			goods.goods_img = AppUtil.getJsonStringValue(joData, "good_img");
			goods.intruduction = AppUtil.getJsonStringValue(joData, "Introduction");
			goods.ingot = AppUtil.getJsonStringValue(joData, "ingot");
			// "num" fills store_nums and "Introduction" fills intruduction; the remaining keys
			// match their fields.
			goods.store_nums = AppUtil.getJsonStringValue(joData, "num");
			goods.parameter = AppUtil.getJsonStringValue(joData, "parameter");
			goods.datetime = AppUtil.getJsonStringValue(joData, "datetime");
			goods.goods_id = AppUtil.getJsonStringValue(joData, "goods_id");
			goodslist.add(goods);
		}
		return goodslist;
	}
	
	/**
	 * Takes a bare goods object with no code check; apart from the image key, its mapping matches
	 * the loop body in parse.
	 */
	public static YBSCGoods parseItem(JSONObject jo){
		YBSCGoods goods = new YBSCGoods();
		goods.id = AppUtil.getJsonStringValue(jo, "id");
		goods.goods_name = AppUtil.getJsonStringValue(jo, "goods_name");
		goods.goods_img = AppUtil.getJsonStringValue(jo, "img");
		goods.intruduction = AppUtil.getJsonStringValue(jo, "Introduction");
		goods.ingot = AppUtil.getJsonStringValue(jo, "ingot");
		goods.store_nums = AppUtil.getJsonStringValue(jo, "num");
		goods.parameter = AppUtil.getJsonStringValue(jo, "parameter");
		goods.datetime = AppUtil.getJsonStringValue(jo, "datetime");
		goods.goods_id = AppUtil.getJsonStringValue(jo, "goods_id");
		return goods;
	}
}
