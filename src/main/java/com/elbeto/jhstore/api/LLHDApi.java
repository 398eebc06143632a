/*
 * Wraps the endpoints of one channel for shop listings, products, comments and recommendations.
 * Every method formats its URL from a resource with host_url and builds a map of its arguments. It
 * adds MyApplication.shopId as store when non-empty, joins the entries from
 * AppUtil.getSortkeyConllect with '&' into secretKey, and posts a parallel name-value list through
 * getJsonResponseByPost. The three read calls pass the reply to a model parser. recomment and
 * comment check the reply code themselves and throw MyException unless it is 200. store is signed
 * but never posted.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.LLHDAllInfo;
import com.elbeto.jhstore.model.LLHDProduct;
import com.elbeto.jhstore.model.LLHDShopInfo;
import com.elbeto.jhstore.model.PageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 时尚潮汇
 *
 */
public class LLHDApi extends BaseApi {

	/**
	 * Passes the context to BaseApi; each method reads resources and host_url through mContext.
	 */
	public LLHDApi(Context context) {
		super(context);
	}
	
	/**
	 * Fetches the combined info for one channel. channel is the only posted value, and the signed
	 * string also carries store when the shared shopId is set.
	 */
	public LLHDAllInfo getAllInfo(String channel)
			throws MyException {
		String url = String.format(mContext
				.getString(R.string.llhd_allinfo_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);

		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}

		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// Entries are joined in the order getSortkeyConllect returns them. For example, entries
		// printing as channel=2 and store=9 produce channel=2&store=9. With no store, the single
		// channel entry is the whole string.
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
			} else {
				secretKey = new StringBuilder(secretKey).append("&")
						.append(mHashMapEntryList.get(i)).toString();
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel", channel));

		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return LLHDAllInfo.parse(json);
	}
	
	/**
	 * Pages through products by classId, channel and position. pageBean must be non-null because
	 * its current page is read twice, once for the map and once for the posted list.
	 */
	public List<LLHDProduct> getProductList(String classId, String channel,String position,PageBean pageBean)
			throws MyException {
		String url = String.format(mContext
				.getString(R.string.llhd_get_product_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("classId", classId);
		map.put("channel", channel);
		map.put("position", position);
		map.put("page", pageBean.getCurrent() + "");
		
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}

		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
			} else {
				secretKey = new StringBuilder(secretKey).append("&")
						.append(mHashMapEntryList.get(i)).toString();
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("classId", classId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("position", position));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));

		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// pageBean goes to LLHDProduct.parse together with the reply, which gives the parser the
		// paging state.
		return LLHDProduct.parse(json,pageBean);
	}
	
	/**
	 * Fetches one shop's info within a channel; the shopId argument is posted as shopId, while
	 * MyApplication.shopId is signed as store.
	 */
	public LLHDShopInfo getShopInfo(String shopId, String channel)
			throws MyException {
		String url = String.format(mContext
				.getString(R.string.llhd_get_shopinfo_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		map.put("channel", channel);

		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}

		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
			} else {
				secretKey = new StringBuilder(secretKey).append("&")
						.append(mHashMapEntryList.get(i)).toString();
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));

		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return LLHDShopInfo.parse(json);
	}
	
	/**
	 * Pages through comments for one shop and channel, parsed by Comment.parse2 rather than
	 * another parser.
	 */
	public List<Comment> getCommentList(String shopId, String channel,PageBean pageBean) throws MyException {
		String url = String.format(mContext.getString(R.string.llhd_get_comment_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
		map.put("channel", channel);
		map.put("page", pageBean.getCurrent() + "");
		
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
			} else {
				secretKey = new StringBuilder(secretKey).append("&")
						.append(mHashMapEntryList.get(i)).toString();
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// No code check is made here; an error reply reaches Comment.parse2 as it is.
		return Comment.parse2(json, pageBean);
	}
	
	/**
	 * Sends a recommendation with a dot value for a shop; the user key is spelled userid in
	 * lowercase in both the map and the params, and the two must match.
	 */
	public boolean recomment(String shopId,String channel,String userId ,String dot) throws MyException{
		String url = String.format(mContext
				.getString(R.string.llhd_recommend_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		map.put("channel", channel);
		map.put("userid", userId);
		map.put("dot", dot);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}

		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
			} else {
				secretKey = new StringBuilder(secretKey).append("&")
						.append(mHashMapEntryList.get(i)).toString();
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("dot", dot));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// Any code but 200 is raised as MyException with the reply's msg, so the boolean result is
		// only ever true.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");			//请求返回码，200表示成功
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		}
		return true;
	}
	
	/**
	 * Posts a comment message for a shop. The same lowercase userid key and the 200 check as
	 * recomment apply.
	 */
	public boolean comment(String shopId,String channel,String userId ,String message) throws MyException{
		String url = String.format(mContext.getString(R.string.llhd_comment_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
		map.put("channel", channel);
		map.put("userid", userId);
		map.put("message", message);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}

		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
			} else {
				secretKey = new StringBuilder(secretKey).append("&")
						.append(mHashMapEntryList.get(i)).toString();
			}
		}
		// message is posted exactly as signed; the map and this list must carry identical values
		// for the signed string to describe what is sent.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("message", message));
		
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		int result_code = AppUtil.getJsonIntegerValue(json, "code");			//请求返回码，200表示成功
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		}
		return true;
	}
}
