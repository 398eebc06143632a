/*
 * Cart operations (adding a product, listing the cart page by page, changing quantities and
 * deleting entries) are each sent as a signed POST through the inherited getJsonResponseByPost.
 * Each method builds a HashMap of its fields, adds MyApplication.shopId as "store" when it is
 * non-empty, and joins the entries from AppUtil.getSortkeyConllect with "&" into the signing
 * string. It then posts the same fields except "store". The list call hands the JSON and the
 * PageBean to CarShop.parse. The other calls turn any code other than 200 into a MyException
 * carrying msg and code, and otherwise return true.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.CarShop;
import com.elbeto.jhstore.model.PageBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarApi extends BaseApi {
	public CarApi(Context context) {
		super(context);
	}

	/**
	 * 加入购物车
	 * 
	 * @param userId
	 *            :用户id
	 * @param proId
	 *            :商品id
	 * @param channel
	 *            :通道id
	 * @param nums
	 * @param type
	 * @return
	 * @throws MyException
	 */
	public boolean joinCar(String userId, String proId, String channel, String nums, String type, String shopId)
			throws MyException {
		String url = String.format(mContext.getString(R.string.join_car_url), mContext.getString(R.string.host_url));

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("proId", proId);
		map.put("channel", channel);
		map.put("userId", userId);
		map.put("nums", nums);
		// An empty shopId is replaced with "0" here and again in the parameter list, so the signed
		// and posted values match. For example, shopId "" is sent as shopId=0.
		map.put("shopId", AppUtil.isEmpty(shopId) ? "0" : shopId);
		try {
			// type is URL-encoded as UTF-8 before signing, so the signing string holds the encoded
			// form, for example a space becomes "+". If encoding throws, the exception is only
			// printed and type is left out of the map.
			map.put("type", URLEncoder.encode(type, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);

		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}

		// 参数通道
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("proId", proId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("nums", nums));
		try {
			// Encoded the same way as the map entry so the posted and signed type agree. On
			// failure it is likewise skipped.
			params.add(new BasicNameValuePair("type", URLEncoder.encode(type, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.add(new BasicNameValuePair("shopId", AppUtil.isEmpty(shopId) ? "0" : shopId));

		// 接口请求返回的json
		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
		// A non-200 code throws a MyException with the server's msg and code, so false is never
		// returned.
		int result_code = AppUtil.getJsonIntegerValue(jsonObject, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(jsonObject, "msg"), result_code);
		}

		return true;
	}

	/**
	 * 获得购物车列表
	 * 
	 * @param userId
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<CarShop> getProductList(String userId, PageBean pageBean) throws MyException {
		List<CarShop> goodsList;
		String url = String.format(mContext.getString(R.string.get_car_list_url), mContext.getString(R.string.host_url));

		// 签名排序使用
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// The page text must equal the posted page value below, and pageBean must not be null.
		map.put("page", "" + pageBean.getCurrent());
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);

		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}

		// 参数通道
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		// 接口请求返回的json
		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);

		// CarShop.parse receives both the JSON and the pageBean that supplied the page number.
		goodsList = CarShop.parse(jsonObject, pageBean);
		return goodsList;
	}

	/**
	 * 改变商品数量
	 * 
	 * @param userId
	 *            :用户Id
	 * @param array
	 *            :商品id 数量 的json
	 * @return
	 * @throws MyException
	 */

	public boolean changeNum(String userId, String array) throws MyException {
		String url = String.format(mContext.getString(R.string.change_car_num_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// The key is the capitalised Array. array is described as JSON text of product ids and
		// counts, and it is signed and posted unchanged.
		map.put("Array", array);

		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);

		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 参数通道
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("Array", array));

		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
		int result_code = AppUtil.getJsonIntegerValue(jsonObject, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(jsonObject, "msg"), result_code);
		}

		return true;
	}

	/**
	 * Removes cart entries by carId for userId. The boxed Boolean result is always true, because a
	 * non-200 code throws instead.
	 */
	public Boolean deleteGoodsList(String userId, String carId) throws MyException {

		String url = String.format(mContext.getString(R.string.delete_car_goods_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("carId", carId);
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);

		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 参数通道
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("carId", carId));

		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
		int result_code = AppUtil.getJsonIntegerValue(jsonObject, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(jsonObject, "msg"), result_code);
		}

		return true;
	}
}
