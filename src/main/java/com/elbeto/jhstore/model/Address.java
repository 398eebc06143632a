/*
 * Maps address JSON onto Address beans. parse and parseInfo first reject any response whose code
 * is not 200 by throwing MyException with its msg and code. parse then passes "pageinfo" and the
 * caller's pageBean to PageBean.constructPageBean and turns each "data" element into an Address,
 * while parseInfo treats "data" as one object. Both hand each object to parseItem, which does no
 * code check and copies the fields key by key.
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

public class Address implements Serializable {

	private static final long serialVersionUID = 911548863902900859L;
	public String zip;
	public String shop_id;
	public String shop_name;
	public String city;
	public String country;
	public String telphone;
	public String id;
	public int defaultValue;
	public String area;
	public String address;
	public String default_shop;
	public String province;
	public String accept_name;
	public String user_id;
	public String mobile;
	public String province_code;
	public String city_code;
	public String area_code;
	public String village_name;
	public String village_id;
	
	
	public static List<Address> parse(JSONObject json, PageBean pageBean)
			throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		ErrorType error = null;
		if (code == 200) {

		} else {
			error = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(error.getErrorBody(), error.getErrorCode()
					.intValue());
		}

		// Paging is read only after the code check passes, so a failed response never reaches
		// constructPageBean.
		JSONObject pageObj = AppUtil.getJsonObject(json, "pageinfo");
		PageBean.constructPageBean(pageBean, pageObj);

		List<Address> list = new ArrayList<Address>();

		JSONArray jsonArray = AppUtil.getJsonArray(json, "data");

		// An empty "data" array yields an empty list, not null.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = AppUtil.getJsonObject(jsonArray, i);
			list.add(Address.parseItem(obj));
		}
		return list;
	}
	
	public static Address parseInfo(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		ErrorType error = null;
		if (code == 200) {

		} else {
			error = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(error.getErrorBody(), error.getErrorCode()
					.intValue());
		}

		// Here "data" holds a single address object, not an array as in parse.
		JSONObject pageObj = AppUtil.getJsonObject(json, "data");

		return Address.parseItem(pageObj);
	}
	
	public static Address parseItem(JSONObject json){
		
		Address item = new Address();
		item.zip = AppUtil.getJsonStringValue(json, "zip");
		item.shop_id = AppUtil.getJsonStringValue(json, "shop_id");
		item.shop_name = AppUtil.getJsonStringValue(json, "shop_name");
		item.city = AppUtil.getJsonStringValue(json, "city");
		item.country = AppUtil.getJsonStringValue(json, "country");
		item.telphone = AppUtil.getJsonStringValue(json, "telphone");
		item.id = AppUtil.getJsonStringValue(json, "id");
		// The key "default" is a Java keyword, so the value lands in defaultValue, and it is read
		// as an int while the other fields are strings.
		item.defaultValue = AppUtil.getJsonIntegerValue(json, "default");
		item.area = AppUtil.getJsonStringValue(json, "area");
		item.address = AppUtil.getJsonStringValue(json, "address");
		item.default_shop = AppUtil.getJsonStringValue(json, "default_shop");
		item.province = AppUtil.getJsonStringValue(json, "province");
		item.accept_name = AppUtil.getJsonStringValue(json, "accept_name");
		item.user_id = AppUtil.getJsonStringValue(json, "user_id");
		item.mobile = AppUtil.getJsonStringValue(json, "mobile");
		item.province_code = AppUtil.getJsonStringValue(json, "province_code");
		item.city_code = AppUtil.getJsonStringValue(json, "city_code");
		item.area_code = AppUtil.getJsonStringValue(json, "area_code");
		item.village_name = AppUtil.getJsonStringValue(json, "village_name");
		// The JSON key here is camelCase "villageId", unlike the snake_case field.
		item.village_id = AppUtil.getJsonStringValue(json, "villageId");
		
		return item;
		
	}
}
