/*
 * Holds one gift card spending or income record and builds a page of them from a JSON response.
 * parse throws MyException unless the code is 200, fills the caller's PageBean from "pageinfo",
 * then turns each element of "data" into a GiftRecords. Every field is copied from the JSON key of
 * the same name, and the list keeps the server's order.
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
 * 礼品卡消费记录
 */
public class GiftRecords implements Serializable {

	private static final long serialVersionUID = -5507165135779172501L;
	public String order_on;// 订单号
	public String creat_time; //时间
	public String goods_name;  //商品名
	public String pay_type; //支付金额
	public String reason; //支付备注
	public String shopId; //商家ID
	public String shopName; //商家名称
	/**
	 * Read as an int, unlike the string fields around it.
	 */
	public int type; //收支状态:1、支，2、收
	public String price;//金额（收入为+，支出为-）

	public GiftRecords() {
		super();
	}

	public static List<GiftRecords> parse(JSONObject json, PageBean pb) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		// Paging data goes into the caller's PageBean, not into the returned list, so the caller
		// must pass the PageBean it uses for this list.
		PageBean.constructPageBean(pb, AppUtil.getJsonObject(json, "pageinfo"));
		List<GiftRecords> list = new ArrayList<GiftRecords>();
		JSONArray array = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = AppUtil.getJsonObject(array, i);
			GiftRecords records = new GiftRecords();
			records.order_on = AppUtil.getJsonStringValue(o, "order_on");
			records.creat_time = AppUtil.getJsonStringValue(o, "creat_time");
			records.goods_name = AppUtil.getJsonStringValue(o, "goods_name");
			records.pay_type = AppUtil.getJsonStringValue(o, "pay_type");
			records.reason = AppUtil.getJsonStringValue(o, "reason");
			records.shopId = AppUtil.getJsonStringValue(o, "shopId");
			records.shopName = AppUtil.getJsonStringValue(o, "shopName");
			records.type = AppUtil.getJsonIntegerValue(o, "type");
			// Kept as the raw string; no number parsing happens here, so the sign stays whatever
			// the server sent.
			records.price = AppUtil.getJsonStringValue(o, "price");
			list.add(records);
		}

		return list;
	}

}
