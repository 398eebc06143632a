/*
 * Parses one shop's detail reply into a WMSCShopInfo, including its goods and comments. After the
 * code check, the scalar fields come from the "data" object, with hand_on and hand_down read
 * through the integer reader. The nested "goods" array then goes to WMSCFoodItem.parse and the
 * "comment" array to Comment.parseList2. WMSCFoodItem.parse does no code check, so the check here
 * is the only one covering the goods.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class WMSCShopInfo implements Serializable {
	private static final long serialVersionUID = -2191999728815702367L;
	public String id;
	public String distance;
	public int hand_on;
	public int hand_down;
	public String shopName;
	public String address;
	public String description;
	public String tel;
	public String shop_id;
	public String img;
	public List<WMSCFoodItem> foodList;
	public List<Comment> commentList;

	public static WMSCShopInfo parse(JSONObject jo) throws MyException {
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		// A missing "code" reads as -1 and throws here, as does a server code such as 404, before
		// any data is read.
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}

		WMSCShopInfo wmscSHopInfo = new WMSCShopInfo();
		JSONObject joItem = AppUtil.getJsonObject(jo, "data");
		
		wmscSHopInfo.id = AppUtil.getJsonStringValue(joItem, "id");
		wmscSHopInfo.distance = AppUtil.getJsonStringValue(joItem, "distance");
		wmscSHopInfo.hand_on = AppUtil.getJsonIntegerValue(joItem, "hand_on");
		wmscSHopInfo.hand_down = AppUtil.getJsonIntegerValue(joItem,
				"hand_down");
		wmscSHopInfo.shopName = AppUtil.getJsonStringValue(joItem, "shopName");
		wmscSHopInfo.address = AppUtil.getJsonStringValue(joItem, "address");
		wmscSHopInfo.description = AppUtil
				.getJsonStringValue(joItem, "description");
		wmscSHopInfo.tel = AppUtil.getJsonStringValue(joItem, "tel");
		wmscSHopInfo.shop_id = AppUtil.getJsonStringValue(joItem, "shop_id");
		wmscSHopInfo.img = AppUtil.getJsonStringValue(joItem, "img");
		// The goods and comment arrays are read from the same "data" object as the scalar fields,
		// not from the top-level reply.
		wmscSHopInfo.foodList = WMSCFoodItem.parse(AppUtil
				.getJsonArray(joItem, "goods"));
		wmscSHopInfo.commentList = Comment.parseList2(AppUtil.getJsonArray(
				joItem, "comment"));
		return wmscSHopInfo;
	}
}
