/*
 * Reads and updates the user's custom shop area through two signed POST calls built like the other
 * API classes. Fields go into a HashMap, MyApplication.shopId is added as "store" when non-empty,
 * and the entries from AppUtil.getSortkeyConllect are joined with "&" into the signing string. The
 * fields minus "store" are then posted via getJsonResponseByPost. Neither method checks a response
 * code itself; the JSON goes straight to a CustomizeShopModule static method, which produces the
 * result.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.CustomizeShopModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CustomizeShopApi extends BaseApi {

	public CustomizeShopApi(Context context) {
		super(context);
		// Assigns the inherited mContext again after super, so the resource lookups below use this
		// context.
		mContext = context;
	}

	/**
	 * 获取个性区商品信息 shop_freearea_url
	 * 
	 * @throws MyException
	 */
	public List<CustomizeShopModule> getCustomShopInfo(String user_id)
			throws MyException {

		String url = String.format(
				mContext.getString(R.string.shop_freearea_url),
				mContext.getString(R.string.host_url));

		// 排序签名使用
		HashMap<String, String> data = new HashMap<String, String>();
		// Only userId is posted; the signing map may also hold store.
		data.put("userId", user_id);
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			data.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(data);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}

		// post请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", user_id));

		// 接口请求返回的json
		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);

		// The returned list comes entirely from CustomizeShopModule.getCustomshopInfoCount, with
		// no code check in this method.
		return CustomizeShopModule.getCustomshopInfoCount(jsonObject);
	}

	/***
	 * 个性区商品操作(新增或删除)方法
	 * 
	 * @param user_id
	 * @param parame
	 * @return
	 * @throws MyException
	 */
	public Integer delOraddOupCustomShopInfo(String user_id, String parame)
			throws MyException {
				String url = String.format(
						mContext.getString(R.string.shop_freearea_adu_url),
						mContext.getString(R.string.host_url));

				// 排序签名使用
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userId", user_id);
				// parame carries the add or delete request as one string, and it is signed and
				// posted unchanged so both hold identical text.
				data.put("parame", parame);
				
				if(AppUtil.isNotEmpty(MyApplication.shopId)){
					data.put("store", MyApplication.shopId);
				}
				
				List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
						.getSortkeyConllect(data);
				String secretKey = null;
				for (int i = 0; i < mHashMapEntryList.size(); i++) {
					if (AppUtil.isEmpty(secretKey)) {
						secretKey = "" + mHashMapEntryList.get(i);
					} else {
						secretKey = secretKey + "&" + mHashMapEntryList.get(i);
					}
				}

				// post请求参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", user_id));
				params.add(new BasicNameValuePair("parame", parame));

				// 接口请求返回的json
				JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
				// The Integer result is whatever DelOrAddUpCustomshopInfoCount derives from the
				// JSON, since no code check happens here.
				return CustomizeShopModule.DelOrAddUpCustomshopInfoCount(jsonObject);
	}
}
