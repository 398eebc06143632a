/*
 * Sends requests to the server and turns the JSON replies into model objects; each public method
 * posts one request. Each method fills a URL template from string resources with the host address
 * and puts its arguments into a map. It adds the global MyApplication.shopId as store when that is
 * set, then joins the map's entries into secretKey. It posts a separate parameter list with that
 * key through the inherited getJsonResponseByPost. The reply goes to a model parser or, for the
 * two write calls, is checked for code 200.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ZBYHAllInfo;
import com.elbeto.jhstore.model.ZBYHProduct;
import com.elbeto.jhstore.model.ZBYHShopCouponsModule;
import com.elbeto.jhstore.model.ZBYHShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method reads URL templates and the host string through
 * mContext, so a Context is required when building it.
 */
public class ZBYHApi extends BaseApi {

	public ZBYHApi(Context context) {
		super(context);
	}

	/**
	 * 获取总榜一惠所有的数据
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public ZBYHAllInfo getAllInfo(String channel) throws MyException {
		// The resource is a format template whose slot receives the host_url string, so every
		// endpoint follows a change to that one host resource.
		String url = String.format(mContext.getString(R.string.zbyh_allinfo_url), mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		// store is added only when the app-wide shop id is non-empty, and it goes into the signing
		// map only, never into the posted params below.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		// AppUtil.getSortkeyConllect turns the map into a list of entries, and the loop below
		// joins them in exactly the order that list gives.
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		// Each entry's string form is appended after an &, and the first entry starts the string
		// while secretKey is still unset. For example, if the list is ordered by key and entries
		// print as key=value, channel=a with store=s gives channel=a&store=s.
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		// Only channel is posted here, while secretKey is handed over separately as the third
		// argument.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel", channel));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		return ZBYHAllInfo.parse(json);
	}
	
	/**
	 * 商品列表
	 * @param classId
	 * @param channel
	 * @param position
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<ZBYHProduct> getProductList(String classId, String channel, String position, PageBean pageBean) throws MyException {
		String url = String.format(mContext.getString(R.string.zbyh_get_product_list_url), mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("classId", classId);
		map.put("channel", channel);
		map.put("position", position);
		// page is the PageBean's current value, and the same PageBean is handed to
		// ZBYHProduct.parse together with the reply.
		map.put("page", "" + pageBean.getCurrent());
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		// The posted list repeats the map's fields except store, so the signed and sent values
		// agree apart from that one key.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("classId", classId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("position", position));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		return ZBYHProduct.parse(json, pageBean);
	} 
	
	/**
	 * 获取店铺信息
	 * @param shopId
	 * @param channel
	 * @param userid
	 * @return
	 * @throws MyException
	 */
	public ZBYHShopInfo getShopInfo(String shopId, String channel, String userid) throws MyException {
		String url = String.format(mContext.getString(R.string.zbyh_get_shopinfo_url), mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		// The shop-level shopId argument is separate from the app-wide MyApplication.shopId, which
		// travels as store.
		map.put("shopId", shopId);
		map.put("channel", channel);
		// The key is spelled userId here but userid in recomment and comment; each spelling
		// appears in both the signed map and the post, so change both together.
		map.put("userId", userid);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("userId", userid));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		return ZBYHShopInfo.parse(json);
	}

	/**
	 * 优惠券
	 * @param shopId
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public List<ZBYHShopCouponsModule> getShopOrCoupons(String shopId, String channel) throws MyException {
		// Uses the same shop-info URL template as getShopInfo but without userId, and the reply is
		// read by ZBYHShopCouponsModule.getShopCoupons into a list of coupon modules.
		String url = String.format(mContext.getString(R.string.zbyh_get_shopinfo_url), mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		map.put("channel", channel);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		return ZBYHShopCouponsModule.getShopCoupons(json);
	}

	/**
	 * 评论列表
	 * @param shopId
	 * @param channel
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<Comment> getCommentList(String shopId, String channel, PageBean pageBean) throws MyException {
		String url = String.format(mContext.getString(R.string.zbyh_get_comment_list_url), mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		map.put("channel", channel);
		// The page number must match the one posted below, since both come from
		// pageBean.getCurrent at this moment.
		map.put("page", "" + pageBean.getCurrent());
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		// parse2 receives the PageBean as well as the reply, the same way product paging does.
		return Comment.parse2(json, pageBean);
	}

	/**
	 * 推荐
	 * 
	 * @param shopId
	 * @param channel
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public boolean recomment(String shopId, String channel, String userId, String dot) throws MyException {
		String url = String.format(mContext.getString(R.string.zbyh_recommend_url), mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		map.put("channel", channel);
		map.put("userid", userId);
		// dot is passed through unchanged, both signed and posted.
		map.put("dot",dot);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("dot", dot));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		// Unlike the read calls, the outcome is judged here: any code other than 200 becomes a
		// MyException carrying the server's msg and that code. The method therefore either returns
		// true or throws, and never returns false.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
		}
		
		return true;
	}

	/**
	 * 评论
	 * 
	 * @param shopId
	 * @param channel
	 * @param userId
	 * @param message
	 * @return
	 * @throws MyException
	 */
	public boolean comment(String shopId, String channel, String userId, String message) throws MyException {
		String url = String.format(mContext.getString(R.string.zbyh_comment_url), mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		map.put("channel", channel);
		map.put("userid", userId);
		// The message text is signed and posted exactly as given, so the secretKey covers the full
		// comment body.
		map.put("message", message);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("message", message));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		// Same success rule as recomment: code 200 means success, and anything else throws with
		// the server's msg and code.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"), result_code);
		}
		
		return true;
	}
}
