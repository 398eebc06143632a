/*
 * Reads a shop's coupons from a response. getShopCoupons checks the status code, then descends two
 * levels, into data and then into its proList array. It creates one ZBYHShopCouponsModule per
 * element, with name, image, validity window, claim time, description, status and face value.
 * Every field keeps the raw string from the server, so dates and amounts are neither parsed nor
 * validated here.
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
 * 优惠券详情
 */
public class ZBYHShopCouponsModule implements Serializable {

	private static final long serialVersionUID = 6341078751800844393L;

	public String id;
	public String name;// 优惠券名称
	public String img;// 图片
	public String start_time;// 开始使用时间
	public String end_time;// 结束使用时间
	public String addtime;// 领取时间
	public String description;// 内容
	public String status;// 状态
	public String value;// 面值

	/**
	 * Unlike the sibling parsers, the list here sits under data.proList rather than directly under
	 * data. data is read as an object, and the array is one level below it.
	 */
	public static List<ZBYHShopCouponsModule> getShopCoupons(JSONObject jsonObj) throws MyException {
		// A code other than 200 throws MyException built from ErrorType, before data is touched.
		int code = AppUtil.getJsonIntegerValue(jsonObj, "code", -1);
		if (code != 200) {
			ErrorType e = new ErrorType(code, AppUtil.getJsonStringValue(jsonObj, "msg"));
			throw new MyException(e.getErrorBody(), e.getErrorCode());
		}
		List<ZBYHShopCouponsModule> shopClist = new ArrayList<ZBYHShopCouponsModule>();

		JSONObject dataObject= AppUtil.getJsonObject(jsonObj, "data");
		JSONArray jsonayy = AppUtil.getJsonArray(dataObject, "proList");

		// The output keeps proList order, and an empty proList gives an empty list, not an error.
		for (int i = 0; i < jsonayy.length(); i++) {

			ZBYHShopCouponsModule ascm = new ZBYHShopCouponsModule();
			JSONObject obj = AppUtil.getJsonObject(jsonayy, i);
			ascm.id = AppUtil.getJsonStringValue(obj, "id");
			ascm.name = AppUtil.getJsonStringValue(obj, "name");
			ascm.addtime = AppUtil.getJsonStringValue(obj, "addtime");
			ascm.status = AppUtil.getJsonStringValue(obj, "status");

			ascm.description = AppUtil.getJsonStringValue(obj, "description");
			ascm.end_time = AppUtil.getJsonStringValue(obj, "end_time");
			ascm.img = AppUtil.getJsonStringValue(obj, "img");

			ascm.start_time = AppUtil.getJsonStringValue(obj, "start_time");
			ascm.value = AppUtil.getJsonStringValue(obj, "value");

			shopClist.add(ascm);
		}
		return shopClist;
	}
}
