/*
 * Wraps the gift-card and welfare endpoints. Each method formats its endpoint URL from a string
 * resource with host_url, builds a map of its arguments, and adds MyApplication.shopId as store
 * when that is non-empty. It then joins the entries returned by AppUtil.getSortkeyConllect into an
 * ampersand-separated secretKey and posts a separate name-value list with that key through the
 * inherited getJsonResponseByPost. store is never in the posted list, so it appears only in the
 * signed string. activeCard and getGetwelfare check the reply's code and throw MyException on
 * anything but 200, while the list and detail calls hand the JSON straight to the model parsers.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.GiftInfo;
import com.elbeto.jhstore.model.GiftRecords;
import com.elbeto.jhstore.model.MyWeal;
import com.elbeto.jhstore.model.PageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 
 * 礼品
 * 
 */
public class GiftApi extends BaseApi {

	/**
	 * Passes the context up to BaseApi; every method below reads its URL pattern and host_url
	 * through mContext.
	 */
	public GiftApi(Context context) {
		super(context);
	}

	/**
	 * 激活卡
	 * @param userId
	 * @param cardOn
	 * @param password
	 * @return
	 * @throws MyException
	 */
	public Boolean activeCard(String userId, String cardOn, String password)
			throws MyException {
		// The resource string is used as a format pattern whose placeholder receives host_url, so
		// changing the host resource moves every endpoint in this class at once.
		String url = String.format(mContext
				.getString(R.string.gift_active_card_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("cardOn", cardOn);
		map.put("password", password);
		// store goes into the signed map only when the shared shopId is non-empty, and it is never
		// added to the posted params below.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// secretKey starts null so the first entry begins the string and each later one is
		// appended after '&'. For example, if the entries print as cardOn=c1 and userId=u1 in that
		// order, it becomes cardOn=c1 and then cardOn=c1&userId=u1.
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
			} else {
				secretKey = new StringBuilder(secretKey).append("&")
						.append(mHashMapEntryList.get(i)).toString();
			}
		}

        // The posted list must repeat the map's names and values, apart from store; a name or
        // value changed in only one place makes the signed string and the sent data disagree.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("cardOn", cardOn));
        params.add(new BasicNameValuePair("password", password));

        JSONObject json = getJsonResponseByPost(url, params, secretKey);

        int result_code = AppUtil.getJsonIntegerValue(json, "code");			//请求返回码，200表示成功
		// Any code other than 200 becomes a MyException carrying the reply's msg and the code, so
		// this method either returns true or throws, never false.
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		}
		return true;
	}
	
	/**
	 * 获取礼品卡列表
	 * @param userId
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<GiftInfo> getCardList(String userId, PageBean pageBean)
			throws MyException {
		String url = String.format(mContext
				.getString(R.string.gift_get_card_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// page is the PageBean's current page turned into text, so pageBean must be non-null; the
		// same expression is posted again below.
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
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));

        JSONObject json = getJsonResponseByPost(url, params, secretKey);

        // No code check is made here; the reply and pageBean go directly to GiftInfo.parseList,
        // which also receives the paging state.
        return GiftInfo.parseList(json, pageBean);
	}
	
	/**
	 * 
	 * @param userId
	 * @param giftCardId
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<GiftRecords> getRecordsList(String userId, String giftCardId, PageBean pageBean)
			throws MyException {
		// Reads the records of one gift card; giftCardId joins userId and page in both the signed
		// map and the posted list.
		String url = String.format(mContext
				.getString(R.string.gift_get_pay_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("giftCardId", giftCardId);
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
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("giftCardId", giftCardId));
        params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));

        JSONObject json = getJsonResponseByPost(url, params, secretKey);

        // As in getCardList, the reply is not checked here and both the JSON and pageBean go to
        // GiftRecords.parse.
        return GiftRecords.parse(json,pageBean);
	}
	

	/**
	 * 获取我的福利	
	 * @param userId
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<MyWeal> getWelfareList(String userId,PageBean pageBean)throws MyException{
		// Follows the same paging pattern as getCardList against the get_myWeal_list_url endpoint.
		String url = String.format(mContext
				.getString(R.string.get_myWeal_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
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
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));

		JSONObject json = getJsonResponseByPost(url, params, secretKey);

		return MyWeal.parse(json, pageBean);

	}
	/**
	 * 我要领取福利
	 * @param shopId
	 * @param channel
	 * @param userId
	 * @param proId
	 * @return
	 * @throws MyException
	 */
	public String getGetwelfare(String shopId,String channel ,String userId, String proId)
			throws MyException {
		String url = String.format(mContext
				.getString(R.string.get_getWeal_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// The shopId argument is sent under the name shopId and is separate from
		// MyApplication.shopId, which is signed as store, so both can appear in the signed string.
		map.put("shopId", shopId);
		map.put("channel", channel);
		map.put("proId", proId);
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
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("proId", proId));

		JSONObject json = getJsonResponseByPost(url, params, secretKey);

		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		}
		// On code 200 the reply's data value is returned as a string; the method gives no further
		// meaning to it.
		return AppUtil.getJsonStringValue(json, "data");
	}
	/**
	 * 通过福利id得到福利详情
	 * @param wealId
	 * @return
	 * @throws MyException
	 */
	public MyWeal getWelfareDetail(String wealId) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_myWealinfobyid_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		// Only wealId is posted, so when the shared shopId is empty the signed string holds just
		// the wealId entry.
		map.put("wealId", wealId);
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
		params.add(new BasicNameValuePair("wealId", wealId));

		JSONObject json = getJsonResponseByPost(url, params, secretKey);

		// The reply goes to MyWeal.parseinfo without a code check here.
		return MyWeal.parseinfo(json);
	}
}
