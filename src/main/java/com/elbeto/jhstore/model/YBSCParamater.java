/*
 * Turns one server response into a single item detail priced in ingot. After checking the response
 * code, it reads name, image, description, ingot and stock from the data object, and the image
 * size and path from a parameter object nested inside data. A response code other than 200 ends in
 * a MyException instead of a result.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *积分商城携带参数
 */
public class YBSCParamater implements Serializable {

	private static final long serialVersionUID = -6144763000835939011L;

	public String id;// 银点商品id
	public String good_name;// 商品名称
	public String img;// 商品图片
	public int img_width;// 图片宽度
	public int img_height;// 图片高度
	public String img_path;// 图片路径
	public String description;// 产品描述
	public String ingot;// 所需银点
	public String store_nums;//库存
	public String content;//产品内容

	/**
	 * The status check runs before any data is read. On a failed response, the caller gets the
	 * server's msg and code through the exception that ErrorType builds.
	 */
	public static YBSCParamater parse(JSONObject data) throws MyException {
		int code = AppUtil.getJsonIntegerValue(data, "code", -1);
		if (code != 200) {
			ErrorType e = new ErrorType(code, AppUtil.getJsonStringValue(data, "msg"));
			throw new MyException(e.getErrorBody(), e.getErrorCode());
		}
		JSONObject dataObj = AppUtil.getJsonObject(data, "data");
		
		
		YBSCParamater item = new YBSCParamater();
		item.good_name = AppUtil.getJsonStringValue(dataObj, "goods_name");
		// The JSON keys differ from the field names here: good_img fills img and Introduction,
		// with a capital I, fills description. Renaming either side must keep these key strings.
		item.img = AppUtil.getJsonStringValue(dataObj, "good_img");
		item.description = AppUtil.getJsonStringValue(dataObj, "Introduction");
		item.ingot = AppUtil.getJsonStringValue(dataObj, "ingot");
		item.store_nums = AppUtil.getJsonStringValue(dataObj, "store_nums");
		
		JSONObject parameterObj = AppUtil.getJsonObject(dataObj, "parameter");
		// Width, height and path are read from data.parameter, one level deeper than the other
		// fields. They depend on that inner object, not on data itself.
		item.img_height = AppUtil.getJsonIntegerValue(parameterObj, "img_height");
		item.img_width =  AppUtil.getJsonIntegerValue(parameterObj, "img_width");
		item.img_path = AppUtil.getJsonStringValue(parameterObj, "img_path");


		return item;
	}
}
