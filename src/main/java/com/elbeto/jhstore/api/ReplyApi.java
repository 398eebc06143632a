/*
 * Sends three review-related requests to the server: fetching the housekeeper structure of a shop,
 * fetching one page of reviews for a user, and adding a review with its content and three score
 * fields. Each method formats its endpoint from a string resource and the host_url resource, and
 * collects its fields in a map. When the global MyApplication.shopId is non-empty, the map also
 * gets a "store" entry. The map entries, in the order AppUtil.getSortkeyConllect returns them, are
 * joined into a secretKey. A separately built params list is posted with that key through
 * BaseApi.getJsonResponseByPost. The JSON reply goes to a model's static parser, and any
 * MyException from the post or the parse reaches the caller.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.AddApplyInfo;
import com.elbeto.jhstore.model.HousekeeperInfo;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ReplyUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReplyApi extends BaseApi {

	public ReplyApi(Context context) {
		super(context);
	}

	/**
	 * 获取管家架构
	 * 
	 * @throws MyException
	 */
	public List<HousekeeperInfo> getHousekeepInfoList(String shop_id)
			throws MyException {
		// The endpoint resource is a format string whose placeholder takes the host_url resource,
		// so pointing every call at another host only needs that one resource changed.
		String url = String.format(
				mContext.getString(R.string.housekeeperCount_url),
				mContext.getString(R.string.host_url));
		// 获取参数列表
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shop_id", shop_id);
		// The store value goes into the map only, never into params, so it shapes secretKey but is
		// not posted as its own field.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		// 排序
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// secretKey starts as null so the loop can tell the first entry from later ones; if the
		// map held nothing, this null would be passed on unchanged.
		String secretKey = null;

		// Entries are joined with & in list order, each using its string form: the first stands
		// alone, and each later one follows an &. If the entries print as key=value, shop_id 7
		// then store 3 gives shop_id=7&store=3.
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 参数
		params.add(new BasicNameValuePair("shop_id", (shop_id)));
		// 接收服务器返回数据
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return HousekeeperInfo.getHousekeeperInfoCount(json);
	}

	/*
	 * *获取管家点评
	 */
	public ReplyUserInfo getReplyuser(String userId, PageBean pageBean)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.reply_getreply_userid),
				mContext.getString(R.string.host_url));
		// 获取参数列表
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		// The page number is turned into text the same way for the map and for params, so the
		// value in secretKey matches the value posted.
		map.put("page", pageBean.getCurrent() + "");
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
		params.add(new BasicNameValuePair("user_id", (userId)));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));
		// 接收服务器返回数据
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return ReplyUserInfo.parse(json);
	}

	/*
	 * *添加点评
	 */
	public AddApplyInfo getAddReplyuser(String shop_id, String reviewers,
			String review_name, String replyers_id, String content,
			String servers_num, String act_num, String speed_num)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.addreply_reply_userid),
				mContext.getString(R.string.host_url));
		// 获取参数列表
		HashMap<String, String> map = new HashMap<String, String>();
		// The reviewers argument is sent under the key reviewers_id in both the map and params. A
		// renamed key must change in both places, because secretKey is built from the map keys
		// while the body is built from params.
		map.put("shop_id", shop_id);
		map.put("reviewers_id", reviewers);
		map.put("review_name", review_name);
		map.put("review_name", review_name);
		map.put("replyers_id", replyers_id);
		map.put("content", content);
		map.put("servers_num", servers_num);
		map.put("act_num", act_num);
		map.put("speed_num", speed_num);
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
		params.add(new BasicNameValuePair("shop_id", (shop_id)));
		params.add(new BasicNameValuePair("reviewers_id", reviewers));
		params.add(new BasicNameValuePair("review_name", review_name));
		params.add(new BasicNameValuePair("replyers_id", replyers_id));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("servers_num", servers_num));
		params.add(new BasicNameValuePair("act_num", act_num));
		params.add(new BasicNameValuePair("speed_num", speed_num));

		// 接收服务器返回数据
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// The reply goes straight to AddApplyInfo.parse; this method checks no response code
		// itself.
		return AddApplyInfo.parse(json);
	}
}
