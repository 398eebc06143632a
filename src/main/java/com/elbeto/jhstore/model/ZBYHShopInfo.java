/*
 * Parses one merchant's detail from a response. After the code check, parse reads the shop's
 * scalar fields from the data object, converts its shop_img array into the images String[], and
 * passes its comment array to Comment.parseList2. The reviews therefore arrive as a list on the
 * same object. One call builds the whole detail model.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商户详情
 */
public class ZBYHShopInfo implements Serializable {

	private static final long serialVersionUID = -2191999728815702367L;
	public String id;
	/**
	 * id and shop_id are read from separate keys and kept apart. Nothing here relates the two
	 * values.
	 */
	public String shop_id;
	public String img;//店铺logo
	public String[] images;// 商户图片
	public String address;// 商户地址
	public String tel;// 商户电话
	public String description;// 商家详情
	public String shopName; // 商户名称 
	public String position;
	public String distance;// 距离
	/**
	 * hand_on and hand_down are read as integers, unlike distance and the other text fields, which
	 * stay strings.
	 */
	public int hand_on;
	public int hand_down;
	public String type;//类型
	public List<Comment> commentList;

	public static ZBYHShopInfo parse(JSONObject data) throws MyException {
		// A code other than 200 throws MyException carrying the server's msg and code, so no
		// partly filled object is returned.
		int code = AppUtil.getJsonIntegerValue(data, "code", -1);
		if (code != 200) {
			ErrorType e = new ErrorType(code, AppUtil.getJsonStringValue(data, "msg"));
			throw new MyException(e.getErrorBody(), e.getErrorCode());
		}
		
		ZBYHShopInfo item = new ZBYHShopInfo();
		
		JSONObject jsonObj = AppUtil.getJsonObject(data, "data");
		item.id = AppUtil.getJsonStringValue(jsonObj, "id");
		item.distance = AppUtil.getJsonStringValue(jsonObj, "distance");
		item.hand_on = AppUtil.getJsonIntegerValue(jsonObj, "hand_on");
		item.hand_down = AppUtil.getJsonIntegerValue(jsonObj, "hand_down");
		item.shopName = AppUtil.getJsonStringValue(jsonObj, "shopName");
		item.address = AppUtil.getJsonStringValue(jsonObj, "address");
		item.description = AppUtil.getJsonStringValue(jsonObj, "description");
		item.tel = AppUtil.getJsonStringValue(jsonObj, "tel");
		item.shop_id = AppUtil.getJsonStringValue(jsonObj, "shop_id");
		item.img = AppUtil.getJsonStringValue(jsonObj, "img");
		item.position = AppUtil.getJsonStringValue(jsonObj, "position");
		item.type = AppUtil.getJsonStringValue(jsonObj, "type");
		// Only the gallery under shop_img fills images. img holds the single logo string.
		JSONArray shopimgy = AppUtil.getJsonArray(jsonObj, "shop_img");
		item.images = AppUtil.getJsonStringArrayValue(shopimgy);
		// The array under comment becomes commentList through Comment.parseList2. Which review
		// fields are available depends on that method's mapping.
		JSONArray commArray = AppUtil.getJsonArray(jsonObj, "comment");
		item.commentList = Comment.parseList2(commArray);
		
		return item;
	}

}
