/*
 * Sends the requests of the "tiger" prize feature. These cover a user's score, claiming a prize, a
 * draw with three rock numbers, draw count, two prize-record lists, and two flagship-store
 * queries. Each method formats its url from a string resource and host_url, and fills a map with
 * its fields plus MyApplication.shopId as store when non-empty. The entries from
 * AppUtil.getSortkeyConllect are joined with & into a secretKey. The method then posts a params
 * list holding the same fields, without store, through BaseApi.getJsonResponseByPost. Replies go
 * to static parsers on TigerInfo, TigerRecord or TigerShopInfo, and only getTigerReceived checks
 * the response code itself.
 */
package com.elbeto.jhstore.api;

import android.content.Context;
import android.util.Log;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.TigerInfo;
import com.elbeto.jhstore.model.TigerRecord;
import com.elbeto.jhstore.model.TigerShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TigerApi extends BaseApi {

	public TigerApi(Context context) {
		super(context);
		mContext = context;
	}

	/*
	 * 获得用户总的糖果
	 */
	public List<TigerInfo> getTigerList(String userId) throws MyException {
		String url = String.format(
				mContext.getString(R.string.personal_get_score_url),
				mContext.getString(R.string.host_url));

		HashMap<String, String> map = new HashMap<String, String>();
		// This endpoint uses the lowercase key userid, while the other methods here send userId.
		// Keep the spelling the same in the map and params, because secretKey is built from the
		// map keys.
		map.put("userid", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		// 排序
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String secretKey = null;

		// Joins the entries in list order: the first goes in alone while secretKey is null, and
		// each later one follows an &. With userid and store present, the result is two entries
		// separated by one &.
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 参数
		params.add(new BasicNameValuePair("userid", userId));

		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		Log.i("addModelInfoMsg", "json22>>>>" + json);
		return TigerInfo.tigerCount(json);
	}

	/*
	 * 领取奖品
	 */
	public Integer getTigerReceived(String userId, String pid)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.tiger_get_received_url),
				mContext.getString(R.string.host_url));
		// The keys userId and proId match the ones SensorApi.giveupGift sends.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("proId", pid);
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
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("proId", pid));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// Any code but 200 is wrapped in an ErrorType with the msg text, then thrown as a
		// MyException built from that ErrorType's body and code.
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType
					.getErrorCode());
		}
		// This is always 200 here, because every other code threw above.
		return code;
	}

	/*
	 * 摇奖接口
	 */
	public List<TigerInfo> TigerChou(String userId, String yb, String yz,
			String b) throws MyException {
		String url = String.format(mContext.getString(R.string.tiger_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		// yb, yz and b are sent as rock_num1, rock_num2 and rock_num3 in that order, and the map
		// and params must pair them the same way.
		map.put("userId", userId);
		map.put("rock_num1", yb);
		map.put("rock_num2", yz);
		map.put("rock_num3", b);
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
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("rock_num1", yb));
		params.add(new BasicNameValuePair("rock_num2", yz));
		params.add(new BasicNameValuePair("rock_num3", b));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// TigerInfo.tigerList turns the draw reply into the returned list; unlike
		// getTigerReceived, this method checks no response code.
		return TigerInfo.tigerList(json);
	}

	/*
	 * 获得摇奖次数
	 */
	public List<TigerInfo> TigerChou2(String userId) throws MyException {
		// Posts to the same tiger_url resource as TigerChou but sends only userId, and parses the
		// reply with the same TigerInfo.tigerList.
		String url = String.format(mContext.getString(R.string.tiger_url),
				mContext.getString(R.string.host_url));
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
		params.add(new BasicNameValuePair("userId", userId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		Log.i("addModelInfoMsg", "json>>>>" + json + " userId>> " + userId);

		return TigerInfo.tigerList(json);
	}

	/*
	 * 中奖记录
	 */
	public List<TigerRecord> TigerRecord(String userId) throws MyException {
		// Uses tiger_pro_list_url and parses with TigerRecord.tigerPrizeRecord; the signing and
		// params match TigerPrizeRecord below.
		String url = String.format(
				mContext.getString(R.string.tiger_pro_list_url),
				mContext.getString(R.string.host_url));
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
		params.add(new BasicNameValuePair("userId", userId));

		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return TigerRecord.tigerPrizeRecord(json);
	}

	/*
	 * 中奖记录2
	 */
	public List<TigerRecord> TigerPrizeRecord(String userId)
			throws MyException {
		// Differs from TigerRecord only in its endpoint, tiger_record_list_url, and its parser,
		// TigerRecord.WinPrizeRecord.
		String url = String.format(
				mContext.getString(R.string.tiger_record_list_url),
				mContext.getString(R.string.host_url));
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
		params.add(new BasicNameValuePair("userId", userId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return TigerRecord.WinPrizeRecord(json);
	}

	/*
	 * 获得LBS商店数量
	 */
	public List<TigerShopInfo> TigerFlagShipCount(String userId)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.tiger_getcount_Flagshipstore),
				mContext.getString(R.string.host_url));
		// The map holds at most the store entry, so when MyApplication.shopId is empty the loop
		// never runs and secretKey stays null when posted.
		HashMap<String, String> map = new HashMap<String, String>();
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
		// params stays empty, so the only request-specific input given to getJsonResponseByPost is
		// secretKey.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return TigerShopInfo.tigerShopCount(json);
	}

	/*
	 * 获得商品信息
	 */
	public List<TigerShopInfo> TigerObtianFlagShip(String userId,
			String awardId, String shopId) throws MyException {
		String url = String.format(
				mContext.getString(R.string.tiger_obtatin_Flagshipstore),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		// The shopId argument is posted as shopId. The global MyApplication.shopId goes into the
		// map only, as store, and the two are separate values that may differ.
		map.put("userId", userId);
		map.put("awardId", awardId);
		map.put("shopId", shopId);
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
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("awardId", awardId));
		params.add(new BasicNameValuePair("shopId", shopId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// Parsed by tigerObtianShopCount, a different TigerShopInfo parser from the tigerShopCount
		// used by TigerFlagShipCount.
		return TigerShopInfo.tigerObtianShopCount(json);
	}
}
