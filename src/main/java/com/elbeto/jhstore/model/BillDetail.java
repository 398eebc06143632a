/*
 * Parses one order's detail response: after the non-200 check, the address comes from
 * data.distribution, order-level values from data.other, isDiscount from data itself, and each
 * goods_list element becomes a Product through Product.parseBillItem.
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
 * 订单详情实体类
 * 
 * 
 */
public class BillDetail implements Serializable {

	private static final long serialVersionUID = -7249688325006834229L;

	/**
	 * Built by Address.parseItem from the data.distribution object; no key named address is read.
	 */
	public Address address;
	// other
	public String order_no;
	/**
	 * pay_type, pay_status, distribution_status and nums are read as ints; amounts and times stay
	 * strings as sent.
	 */
	public int pay_type;
	public int pay_status;
	public String distribution;
	public int distribution_status;

	public String real_amount;
	public String real_freight;

	public String create_time;

	public String pay_name;
	public String pay_amount;

	public int nums;

	/**
	 * Read from data directly, unlike the order fields, which come from data.other.
	 */
	public String isDiscount;
	// product
	public List<Product> productList;

	public static BillDetail parse(JSONObject json) throws MyException {
		// 返回码，非200为错误
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType error = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			String errorBody = error.getErrorBody();
			int errorCode = error.getErrorCode();
			throw new MyException(errorBody, errorCode);
		}

		BillDetail info = new BillDetail();
		JSONObject dataObj = AppUtil.getJsonObject(json, "data");
		JSONObject addressObj = AppUtil.getJsonObject(dataObj, "distribution");
		info.address = Address.parseItem(addressObj);
		
		JSONObject otherObj = AppUtil.getJsonObject(dataObj, "other");
		info.order_no = AppUtil.getJsonStringValue(otherObj, "order_no");
		info.pay_type = AppUtil.getJsonIntegerValue(otherObj, "pay_type");
		info.pay_status = AppUtil.getJsonIntegerValue(otherObj, "pay_status");
		info.distribution = AppUtil.getJsonStringValue(otherObj, "distribution");
		info.distribution_status =  AppUtil.getJsonIntegerValue(otherObj, "distribution_status");
		info.real_amount = AppUtil.getJsonStringValue(otherObj, "real_amount");
		
		info.real_freight = AppUtil.getJsonStringValue(otherObj, "real_freight");
		info.create_time = AppUtil.getJsonStringValue(otherObj, "create_time");
		
		info.pay_name = AppUtil.getJsonStringValue(otherObj, "pay_name");
		info.pay_amount = AppUtil.getJsonStringValue(otherObj, "pay_amount");
		
		info.nums = AppUtil.getJsonIntegerValue(otherObj, "nums");
		
		info.isDiscount = AppUtil.getJsonStringValue(dataObj, "isDiscount");
		
		JSONArray productArray = AppUtil.getJsonArray(dataObj, "goods_list");
		// Created before the loop, so an empty goods_list gives an empty list; items keep server
		// order.
		info.productList = new ArrayList<Product>();
		for (int j = 0; j < productArray.length(); j++) {
			info.productList.add(Product.parseBillItem(AppUtil.getJsonObject(productArray, j)));
		}

		return info;
	}
}
