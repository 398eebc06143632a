/*
 * Calls five endpoints using the same pattern as WMSCApi. Each method fills a template URL with
 * host_url, joins a HashMap's entries with & into secretKey, and posts a separate NameValuePair
 * list through BaseApi's getJsonResponseByPost. Whenever MyApplication.shopId is non-empty, a
 * "store" key is added to the signing map but never to the posted fields. exchange is the only
 * method that checks the response code itself; the others pass the JSON straight to a model
 * parser.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.YBSCAllInfo;
import com.elbeto.jhstore.model.YBSCGoods;
import com.elbeto.jhstore.model.YBSCParamater;
import com.elbeto.jhstore.model.YBSCProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class YBSCApi extends BaseApi {

	public YBSCApi(Context context) {
		super(context);
	}
	
	/**
	 * 获取所有信息
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public YBSCAllInfo getAllInfo(String channel) throws MyException{

		String url = String.format(mContext.getString(R.string.ybsc_allinfo_url),
				mContext.getString(R.string.host_url));
		
		// The signing map always holds channel, so the joining loop runs at least once and
		// secretKey is non-null before the POST.
		HashMap<String ,String> map = new HashMap<String, String>();
		map.put("channel", channel);
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
        // Same joining rule as the other methods: entries in the order getSortkeyConllect returns
        // them, separated by &, with no leading separator.
        String secretKey = null;
        List<Map.Entry<String, String>>mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }

		// store is left out of the body, so the server sees it only through secretKey.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel",channel));
		
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		return YBSCAllInfo.parse(json);
	}
	
	/**
	 * 获取产品列表
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public List<YBSCProduct> getProductList(String channel) throws MyException{
		
		String url = String.format(mContext.getString(R.string.ybsc_get_product_list_url),
				mContext.getString(R.string.host_url));
		
		// There is no paging or class filter for this list: only channel, and store when set, are
		// signed.
		HashMap<String ,String> map = new HashMap<String, String>();
		map.put("channel", channel);
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
        String secretKey = null;
        List<Map.Entry<String, String>>mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("channel",channel));
        
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		// YBSCProduct.parse builds the list from the reply, with no PageBean involved.
		return YBSCProduct.parse(json);
	}
	
	/**
	 * 兑换
	 * @param userId
	 * @param proId
	 * @return
	 * @throws MyException
	 */
	public boolean exchange(String userId,String proId) throws MyException{
		String url = String.format(mContext.getString(R.string.ybsc_exchange_url),
				mContext.getString(R.string.host_url));
		// channel is not used here. The signature covers userId and proId plus the optional store,
		// so the map always has at least two entries.
		HashMap<String ,String>map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("proId", proId);
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
        String secretKey = null;
        List<Map.Entry<String, String>>mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
		// The posted body carries only userId and proId, matching the map apart from store.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("proId", proId));
		
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		// Any code other than 200 is thrown as a MyException carrying the reply's msg text and
		// that code. A reply with code 500 becomes a MyException with code 500.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if(result_code != 200){
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
		}
		
		// Reached only on code 200, so the method never returns false. Callers learn about failure
		// only through the exception.
		return true;
	}
	
	/**
	 * 兑换列表
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public List<YBSCGoods> getExchangeList(String userId) throws MyException{
		
		String url = String.format(mContext.getString(R.string.ybsc_get_exchange_url),
				mContext.getString(R.string.host_url));
		
		// Only userId, and store when set, are signed for the exchange list.
		HashMap<String ,String> map = new HashMap<String, String>();
		map.put("userId", userId);
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
        String secretKey = null;
        List<Map.Entry<String, String>>mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		// YBSCGoods.parse builds the list from the reply without any response-code check here.
		return YBSCGoods.parse(json);
	}

	/**
	 * Fetches the details of one item by proId. It signs proId plus store when set, posts only
	 * proId, and passes the reply to YBSCParamater.parse.
	 */
	public YBSCParamater getDetail(String proId) throws MyException{
		
		String url = String.format(mContext.getString(R.string.ybsc_get_detail_url),
				mContext.getString(R.string.host_url));
		
		HashMap<String ,String> map = new HashMap<String, String>();
		map.put("proId", proId);
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
        String secretKey = null;
        List<Map.Entry<String, String>>mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // proId is the single posted field, matching the signed proId entry.
        params.add(new BasicNameValuePair("proId", proId));
        
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		return YBSCParamater.parse(json);
	}
}
