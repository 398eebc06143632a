/*
 * Reads one SensorLucky from a response's data object after the code-200 check; any other code
 * throws MyException built from msg.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 摇一摇抽奖商品信息
 *
 */

public class SensorLucky implements Serializable {

	private static final long	serialVersionUID	= 6272069078656271573L;
	public String				id;				//(int) 自增id
	/**
	 * Filled from the key proname, not from a key named name.
	 */
	public String				name;			//(string) 商品名称
	public String				award_num;			//(numberic) 已参加摇奖人数
	public String				img;			//(string) 显示图片
	public String				stock;		//库存
	
	/**
	 * Only code 200 passes. The -1 default for a missing code also throws. The five fields are
	 * then copied as strings from data.
	 */
	public static SensorLucky parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		JSONObject obj = AppUtil.getJsonObject(json, "data");

		SensorLucky item = new SensorLucky();
		item.id = AppUtil.getJsonStringValue(obj, "id");
		item.name = AppUtil.getJsonStringValue(obj, "proname");
		item.award_num = AppUtil.getJsonStringValue(obj, "award_num");
		item.img = AppUtil.getJsonStringValue(obj, "img");
		item.stock = AppUtil.getJsonStringValue(obj, "stock");
		return item;
	}

}
