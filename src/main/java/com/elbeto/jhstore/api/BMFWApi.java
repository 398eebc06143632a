/*
 * Wraps the BMFW service endpoints (global info, product list, shop details, comments, likes and
 * posting a comment) as calls that all follow one pattern. Each method formats its endpoint URL
 * from a string resource and the host_url resource, gathers its fields into a HashMap, and adds
 * MyApplication.shopId as "store" when that is non-empty. It then joins the entries returned by
 * AppUtil.getSortkeyConllect with "&" into the signing string. The same fields, without "store",
 * go into the POST list, and both are handed to the inherited getJsonResponseByPost. The four read
 * calls pass the JSON to a model parser, while recomment and comment check its code field.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.BMFWAllInfo;
import com.elbeto.jhstore.model.BMFWProduct;
import com.elbeto.jhstore.model.BMFWShopInfo;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BMFWApi extends BaseApi {

	public BMFWApi(Context context) {
		super(context);
	}

	/**
	 * 获取全局数据
	 * 
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public BMFWAllInfo getAllInfo(String channel) throws MyException {
		// 解析返回的jsonObject
		BMFWAllInfo allInfo;
		// The endpoint resource is used as a format pattern whose placeholder is filled with the
		// host_url resource.
		String url = String.format(
				mContext.getString(R.string.bmfw_allinfo_url),
				mContext.getString(R.string.host_url));

		// 签名排序使用
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		
		// store is read from the static MyApplication.shopId at call time and goes only into the
		// signing map, never into params, so it shapes the signing string but is not posted as a
		// field here.
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);

		String secretKey = null;
		// Starting from null means the first entry goes in without a leading "&". For example,
		// entries channel=3 then store=7 give "channel=3&store=7", since each entry is turned into
		// text by its own toString.
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}

		// 参数通道
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only channel is posted. Any field added or removed must change both here and in the map
		// above, or the signing string and the posted fields will no longer describe the same
		// request.
		params.add(new BasicNameValuePair("channel", channel));

		// 接口请求返回的json
		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
		// The result is whatever BMFWAllInfo.parse builds from the response JSON.
		allInfo = BMFWAllInfo.parse(jsonObject);
		return allInfo;
	}

	/**
	 * 服务商品列表
	 * 
	 * @param classId
	 *            分类id
	 * @param channel
	 *            通道号
	 * @param position
	 * @param pageBean
	 *            当前页
	 * @return
	 * @throws MyException
	 */
	public List<BMFWProduct> getProductList(String classId, String channel,
			String position, PageBean pageBean) throws MyException {
		// 解析返回的jsonObject
		List<BMFWProduct> productList;
		String url = String.format(
				mContext.getString(R.string.bmfw_get_product_list_url),
				mContext.getString(R.string.host_url));

		// 签名排序使用
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("classId", classId);
		map.put("channel", channel);
		map.put("position", position);
		// The page number is stringified the same way in the map and in params, so both carry
		// identical text. pageBean must not be null, because getCurrent is called on it here and
		// again below.
		map.put("page", "" + pageBean.getCurrent());
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);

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
		params.add(new BasicNameValuePair("classId", classId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("position", position));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));

		// 接口请求返回的json
		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
		// The same pageBean that chose the page is handed to BMFWProduct.parse together with the
		// response.
		productList = BMFWProduct.parse(jsonObject, pageBean);
		return productList;
	}

	/**
	 * 获取商户详情
	 * 
	 * @param shopId
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public BMFWShopInfo getShopInfo(String shopId, String channel)
			throws MyException {
		// 解析返回的jsonObject
		BMFWShopInfo shopInfo;
		String url = String.format(
				mContext.getString(R.string.bmfw_get_shopinfo_url),
				mContext.getString(R.string.host_url));

		// 签名排序使用
		HashMap<String, String> map = new HashMap<String, String>();
		// The shopId argument is the merchant being asked for and is sent as shopId. The separate
		// store value below comes from MyApplication.shopId, so the signing map can hold both.
		map.put("shopId", shopId);
		map.put("channel", channel);
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);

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
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));

		// 接口请求返回的json
		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
		shopInfo = BMFWShopInfo.parse(jsonObject);
		return shopInfo;
	}
	
	/**
	 * 获取评论接口
	 * 
	 * @param shopId
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public List<Comment> getCommentList(String shopId, String channel,
			PageBean pageBean) throws MyException {
		// 解析返回的jsonObject
		List<Comment> commentList;
		String url = String.format(
				mContext.getString(R.string.bmfw_get_comment_list_url),
				mContext.getString(R.string.host_url));

		// 签名排序使用
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		map.put("channel", channel);
		map.put("page", "" + pageBean.getCurrent());
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);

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
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));

		// 接口请求返回的json
		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
		// Comments are parsed with Comment.parse2, which receives the paging state as well as the
		// JSON.
		commentList = Comment.parse2(jsonObject, pageBean);
		return commentList;
	}
	
	/**
	 * 点赞
	 * 
	 * @param shopId
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public boolean recomment(String shopId, String channel,String userId,String dot)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.bmfw_recommend_url),
				mContext.getString(R.string.host_url));

		// 签名排序使用
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		map.put("channel", channel);
		// The key is the lowercase userid here, and it must be spelled the same way in the map and
		// in params.
		map.put("userid", userId);
		map.put("dot", dot);
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);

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
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("dot", dot));

		// 接口请求返回的json
		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
		// Any code other than 200 becomes a MyException carrying the server's msg text and that
		// code. That makes true the only value this method returns, so callers learn of failure
		// through the exception.
		int result_code = AppUtil.getJsonIntegerValue(jsonObject, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(jsonObject,
					"msg"), result_code);
		}
		
		return true;
	}
	
	/**
	 * 评论
	 * 
	 * @param shopId
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public boolean comment(String shopId, String channel,String userId,String message)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.bmfw_comment_url),
				mContext.getString(R.string.host_url));

		// 签名排序使用
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		map.put("channel", channel);
		map.put("userid", userId);
		// message goes into the map as given, so the signing string holds the raw text, including
		// any "&" or "=" it contains.
		map.put("message", message);
		
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
		
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);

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
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("message", message));

		// 接口请求返回的json
		JSONObject jsonObject = getJsonResponseByPost(url, params, secretKey);
		// As in recomment, a non-200 code throws with msg and code instead of returning false.
		int result_code = AppUtil.getJsonIntegerValue(jsonObject, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(jsonObject,
					"msg"), result_code);
		}
		
		return true;
	}
}
