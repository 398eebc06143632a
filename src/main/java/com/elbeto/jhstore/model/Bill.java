/*
 * Parses a paged list of orders. parse rejects any code other than 200, hands the caller's
 * PageBean to PageBean.constructPageBean with the pageinfo object, then turns each element of the
 * data array into a Bill. Each Bill copies its order-level values from that element and builds its
 * own BillGoodList entries from the element's goods_list array. isChecked is never read from JSON
 * and starts false, so it can carry selection state set after parsing.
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

public class Bill implements Serializable{

	private static final long serialVersionUID = 2891296247199216165L;
	//评论状态
	public int comment_status;
	
	
//	退款类型
	public String refundment_type;
	
//	退货状态
	public String refundment_status;
	
	//配送方式 0物流 1自提
	public String delivery;
	
	//支付状态 0未支付 1已支付
	public String pay_status;
	
	
	public String isDiscount;
	public String self_send;

	public boolean isChecked = false;

	public String order_id;// "1",
	public String goods_id;// "1",
	public String goods_array;// "{1:22}",
	public String channel;// "spike",
	public String channel_name;// "秒杀活动",
	public int order_state;// "2",
	public int order_status;
	public int refund_state;// "0",
	public String product_name;// "苹果审核测试",
	/**
	 * Filled from the JSON key "goods_nums".
	 */
	public String goods_num;// "1",
	public String goods_price;
	/**
	 * Filled from the JSON key "distribution_status".
	 */
	public String distrubution_status;

	public String shop_id;// "1",
	public String shop_name;

	public int evaluation_state;// "0",
	public String img;

	public String real_amount;
	public String refund;
	public String amount;
	public String pay_amount;
	public String goods_weight;
	
	/**
	 * Holds one entry per element of the order's goods_list; a new list is made for each Bill.
	 */
	public List<BillGoodList>  list;

	/**
	 * The return value of constructPageBean is ignored, so paging reaches the caller only through
	 * the pageBean instance passed in.
	 */
	public static List<Bill> parse(JSONObject json, PageBean pageBean)
			throws MyException {
		// 返回码，非200为错误
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType error = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			String errorBody = error.getErrorBody();
			int errorCode = error.getErrorCode();
			throw new MyException(errorBody,errorCode);
		}
		JSONObject pageObj = AppUtil.getJsonObject(json, "pageinfo");
		PageBean.constructPageBean(pageBean, pageObj);

		List<Bill> list = new ArrayList<Bill>();
		JSONArray array = AppUtil.getJsonArray(json, "data");
		for (int i = 0; i < array.length(); i++) {
			// One new Bill per element; a data array of two orders gives a two-item list in server
			// order.
			Bill info = new Bill();

			JSONObject itemObj = AppUtil.getJsonObject(array, i);

			info.channel_name = AppUtil.getJsonStringValue(itemObj,
					"channel_name");

			info.real_amount = AppUtil.getJsonStringValue(itemObj,
					"real_amount");
			info.shop_id = AppUtil.getJsonStringValue(itemObj,
					"shop_id");
			info.product_name = AppUtil.getJsonStringValue(itemObj,
					"product_name");
			info.img = AppUtil.getJsonStringValue(itemObj, "img");
			info.order_id = AppUtil.getJsonStringValue(itemObj, "order_id");
			info.goods_weight = AppUtil.getJsonStringValue(itemObj, "goods_weight");
			
			// order_status, evaluation_state, refund_state, order_state and comment_status are
			// read as ints; the other values, including money such as real_amount and pay_amount,
			// stay strings.
			info.order_status = AppUtil.getJsonIntegerValue(itemObj, "order_status");
			info.evaluation_state = AppUtil.getJsonIntegerValue(itemObj, "evaluation_state");
			info.refund_state = AppUtil.getJsonIntegerValue(itemObj, "refund_state");
			info.order_state = AppUtil.getJsonIntegerValue(itemObj, "order_state");
			info.shop_name = AppUtil.getJsonStringValue(itemObj, "shop_name");
			info.goods_price = AppUtil.getJsonStringValue(itemObj, "goods_price");
			info.distrubution_status = AppUtil.getJsonStringValue(itemObj, "distribution_status");
			info.goods_id = AppUtil.getJsonStringValue(itemObj, "goods_id");
			info.goods_num = AppUtil.getJsonStringValue(itemObj, "goods_nums");
			info.channel = AppUtil.getJsonStringValue(itemObj, "channel");
			info.goods_array = AppUtil.getJsonStringValue(itemObj, "goods_array");
			info.comment_status = AppUtil.getJsonIntegerValue(itemObj, "comment_status");
			info.pay_amount = AppUtil.getJsonStringValue(itemObj, "pay_amount");
			info.refundment_type = AppUtil.getJsonStringValue(itemObj, "refundment_type");
			info.refundment_status = AppUtil.getJsonStringValue(itemObj, "refundment_status");
			info.amount = AppUtil.getJsonStringValue(itemObj, "amount");
			info.refund = AppUtil.getJsonStringValue(itemObj, "refund");

			
			info.delivery = AppUtil.getJsonStringValue(itemObj, "delivery");
			
			info.pay_status = AppUtil.getJsonStringValue(itemObj, "pay_status");
			info.isDiscount = AppUtil.getJsonStringValue(itemObj, "isDiscount");
			info.self_send = AppUtil.getJsonStringValue(itemObj, "self_send");
			
			JSONArray productArray = AppUtil.getJsonArray(itemObj, "goods_list");
			// Created before the loop, so an order with an empty goods_list still gets a non-null,
			// empty list.
			info.list = new ArrayList<BillGoodList>();
			for (int j = 0; j < productArray.length(); j++) {
				
				JSONObject obj = AppUtil.getJsonObject(productArray, j);
				// Only seven fields are set here; goods_id, goods_num, goods_name, goods_image and
				// store_id stay null in entries built by this method.
				BillGoodList item = new BillGoodList();
				item.goods_array = AppUtil.getJsonStringValue(obj, "goods_array");
				item.goods_nums = AppUtil.getJsonStringValue(obj, "goods_nums");
				item.goods_price = AppUtil.getJsonStringValue(obj, "goods_price");
				item.product_name = AppUtil.getJsonStringValue(obj, "product_name");
				item.img = AppUtil.getJsonStringValue(obj, "img");
				item.rec_id = AppUtil.getJsonStringValue(obj, "rec_id");
				item.goods_fee_price = AppUtil.getJsonStringValue(obj, "goods_fee_price");
					
		              info.list.add(item);	
				
	           }
			
			
			
			list.add(info);
		}

		return list;
	}

}
