/*
 * Sends three sensor-activity requests for a user: a paged list of products the user can join, the
 * user's lucky-prize list, and giving up a gift. Each method builds a url from string resources
 * and fills a map with its fields, adding MyApplication.shopId as store when it is set. It then
 * joins the entries from AppUtil.getSortkeyConllect into a secretKey and posts a params list
 * through BaseApi.getJsonResponseByPost. The product and lucky replies are handed to model
 * parsers, while giveupGift reads the response code itself.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.SensorLucky;
import com.elbeto.jhstore.model.SensorProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SensorApi extends BaseApi {

	public SensorApi(Context context) {
		super(context);
	}

	/**
	 * 根据用户的id得到用户的当前可以参与的活动产品列表
	 * 
	 * @throws MyException
	 */
	public List<SensorProduct> getProductList(String userId, PageBean pageBean)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.sensor_get_pro_list_url),
				mContext.getString(R.string.host_url));
		// 获取参数列表
		HashMap<String, String> map = new HashMap<String, String>();
		// These endpoints use the key userId in camel case, unlike user_id in the review requests.
		// The map and params must use the same spelling, since secretKey comes from the map.
		map.put("userId", userId);
		map.put("page", pageBean.getCurrent() + "");
		// store is read from the static MyApplication.shopId at call time, so the shop set at that
		// moment applies to every Api instance.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		// 排序
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String secretKey = null;

		// Same join as the other requests: the first entry goes in alone, and each later one
		// follows an &. With userId, page and store present, the key has three parts separated by
		// two & signs, in getSortkeyConllect's order.
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 参数
		params.add(new BasicNameValuePair("userId", (userId)));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));
		// 接收服务器返回数据
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// pageBean is also passed to SensorProduct.parse, so the parser receives the same page
		// object whose current page was sent.
		return SensorProduct.parse(json, pageBean);
	}

	/**
	 * 根据用户id获取用户的幸运获奖产品列表
	 * 
	 * @throws MyException
	 */
	public SensorLucky getLuckyList(String userId) throws MyException {
		String url = String.format(
				mContext.getString(R.string.sensor_get_lucky_url),
				mContext.getString(R.string.host_url));
		// 获取参数列表
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		// 排序
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String secretKey = null;

		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 参数
		params.add(new BasicNameValuePair("userId", (userId)));
		// 接收服务器返回数据
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return SensorLucky.parse(json);
	}

	/**
	 * 放弃礼品
	 * 
	 * @throws MyException
	 */
	public boolean giveupGift(String userId, String proId) throws MyException {
		String url = String.format(
				mContext.getString(R.string.sensor_giveup_gift_url),
				mContext.getString(R.string.host_url));
		// 获取参数列表
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("proId", proId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		// 排序
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String secretKey = null;

		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 参数
		params.add(new BasicNameValuePair("userId", (userId)));
		params.add(new BasicNameValuePair("proId", proId));
		// 接收服务器返回数据
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// Any code other than 200 becomes a MyException carrying the msg text and that code. After
		// a 200 the method returns true, so it never returns false, and callers learn of failure
		// only through the exception.
		int result_code = AppUtil
				.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json,
					"msg"), result_code);
		}

		return true;
	}
}
