/*
 * Builds order confirmation data from one response. After rejecting any code other than 200, parse
 * reads the data object into an address, a discount string, delivery options, the goods being
 * settled, ingot entries, coupons and bags, and wallet values. Item parsing is handed to each
 * type's parseItem, while this method walks the arrays and chooses where the goods array lives.
 * Every list field gets a new list, so a parsed instance has no null lists.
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
 * 订单确认
 * 
 * 
 */
public class BillConfirm implements Serializable {

	private static final long serialVersionUID = -6958470498747057293L;
	/**
	 * 获取用户的默认收货地址
	 */
	public Address address;

	public String discount;

	/**
	 * 配送信息列表,如快递
	 */
	public List<Delivery> deliveryList;

	/**
	 * 商品信息，输出当前结算商品信息
	 */
	public ChannelProductDetail detail;

	/**
	 * 元宝信息，用于输出使用元宝扣减的金额信息
	 */
	public List<YBSCGoods> ingotList;

	/**
	 * 优惠券信息列表
	 */
	public List<Coupon> couponList;

	/**
	 * 福袋信息列表
	 */
	public List<Bag> bagList;

	/**
	 * id, name and amount are copied from data.wallet, not from the order.
	 */
	public String id;

	public String name;

	public String amount;

	public static BillConfirm parse(JSONObject json) throws MyException {
		// 返回码，非200为错误
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType error = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			String errorBody = error.getErrorBody();
			int errorCode = error.getErrorCode();
			throw new MyException(errorBody, errorCode);
		}

		BillConfirm confirm = new BillConfirm();

		JSONObject dataObj = AppUtil.getJsonObject(json, "data");
		JSONObject addressObj = AppUtil.getJsonObject(dataObj, "address");
		confirm.address = Address.parseItem(addressObj);

		confirm.discount = AppUtil.getJsonStringValue(dataObj, "discount");
		
		JSONArray deliveryArray = AppUtil.getJsonArray(dataObj, "delivery");
		confirm.deliveryList = new ArrayList<Delivery>();
		for (int i = 0; i < deliveryArray.length(); i++) {
			Delivery delivery = Delivery
					.parseItem(AppUtil.getJsonObject(deliveryArray, i));
			confirm.deliveryList.add(delivery);
		}

		// detail is created here and takes channel and channel_name from data.goods_list; its list
		// is filled below.
		JSONObject goodsObj = AppUtil.getJsonObject(dataObj, "goods_list");
		confirm.detail = new ChannelProductDetail();
		confirm.detail.channel = AppUtil.getJsonStringValue(goodsObj, "channel");
		confirm.detail.channel_name = AppUtil.getJsonStringValue(goodsObj,
				"channel_name");

		JSONArray goodsArray;
		JSONObject channelObj = AppUtil
				.getJsonObject(goodsObj, "channel_data");
		// Two layouts are accepted: if goods_list.channel_data has a shop key, goods come from
		// channel_data.shop.goods, otherwise channel_data itself is read as the goods array. For
		// example, {"channel_data":{"shop":{"goods":[a,b]}}} yields two ProductDetail items.
		if (!channelObj.has("shop")) {
			goodsArray = AppUtil.getJsonArray(goodsObj, "channel_data");

		} else {
			JSONObject shopObj = AppUtil.getJsonObject(channelObj, "shop");
			goodsArray = AppUtil.getJsonArray(shopObj, "goods");
		}
		confirm.detail.list = new ArrayList<ProductDetail>();
		for (int j = 0; j < goodsArray.length(); j++) {
			ProductDetail item = ProductDetail.parseItem(AppUtil.getJsonObject(
					goodsArray, j));
			confirm.detail.list.add(item);
		}

		JSONArray ingotArray = AppUtil.getJsonArray(dataObj, "ingot");
		confirm.ingotList = new ArrayList<YBSCGoods>();
		for (int i = 0; i < ingotArray.length(); i++) {
			YBSCGoods item = YBSCGoods.parseItem(AppUtil.getJsonObject(
					ingotArray, i));
			confirm.ingotList.add(item);
		}

		// Coupons and bags both sit under data.securities; both lists are created before either
		// array is read.
		JSONObject secObj = AppUtil.getJsonObject(dataObj, "securities");
		confirm.couponList = new ArrayList<Coupon>();
		confirm.bagList = new ArrayList<Bag>();
		JSONArray couponArray = AppUtil.getJsonArray(secObj, "coupon");
		JSONArray bagArray = AppUtil.getJsonArray(secObj, "bag");
		for (int i = 0; i < couponArray.length(); i++) {
			Coupon item = Coupon.parseItem(AppUtil.getJsonObject(couponArray, i));
			confirm.couponList.add(item);
		}
		for (int i = 0; i < bagArray.length(); i++) {
			Bag item = Bag.parseItem(AppUtil.getJsonObject(bagArray, i));
			confirm.bagList.add(item);
		}

		JSONObject wallet = AppUtil.getJsonObject(dataObj, "wallet");
		confirm.id = AppUtil.getJsonStringValue(wallet, "id");
		confirm.name = AppUtil.getJsonStringValue(wallet, "name");
		confirm.amount = AppUtil.getJsonStringValue(wallet, "amount");

		return confirm;
	}
}
