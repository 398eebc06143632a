/*
 * Wraps the membership-card endpoints: binding, card lookup, applying, recharging, paying,
 * changing the password, reporting loss, cancelling an application and paged use and expense
 * records. Every method follows one path: it formats a URL resource with the host_url resource,
 * puts its arguments in a map together with the shared static MyApplication.shopId when that is
 * set, and joins the map's entries with & in the order AppUtil.getSortkeyConllect returns. It then
 * posts a separate parameter list with that joined string through the inherited
 * getJsonResponseByPost and waits for the JSONObject it returns. Status-style methods throw
 * MyException with the server's msg and code when code is not 200, while the others hand the raw
 * JSON to a model parse method.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.VIPApplyInfo;
import com.elbeto.jhstore.model.VIPCard;
import com.elbeto.jhstore.model.VIPCardExpanse;
import com.elbeto.jhstore.model.VIPCardUse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 会员请求类
 */
public class VIPApi extends BaseApi {
	/**
	 * Passes the Context to BaseApi; every method later reads mContext to resolve its URL pattern
	 * and the host_url string.
	 */
	public VIPApi(Context context) {
		super(context);
	}

	/**
	 * 绑定会员卡
	 * 
	 * @param userid
	 * @param cardOn
	 * @param password
	 * @return
	 * @throws MyException
	 */
	public Boolean bindCard(String userid, String cardOn, String password)
			throws MyException {
		// The URL resource is a format pattern filled with the host_url resource, so the same host
		// string is used by every endpoint in this class.
		String url = String.format(mContext.getString(R.string.vip_bind_card_url),
				mContext.getString(R.string.host_url));
		// This map feeds only the signing string; the request body is built separately in params
		// below, so a new field must be added to both to be both signed and sent.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("cardOn", cardOn);
		map.put("password", password);
		// store comes from the static MyApplication.shopId as it is at call time and enters the
		// signing string only when non-empty; it is never added to params.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		// The order of this list decides the order of pairs in the joined string, so the result
		// does not depend on HashMap iteration order.
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			// secretKey starts as null, so the first entry is written with no leading & and each
			// later one is prefixed with &; entries are appended by their toString, which for
			// HashMap entries is key=value. Example: userid=u1, cardOn=c9, password=p and store=s1
			// taken in ascending key order give cardOn=c9&password=p&store=s1&userid=u1.
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		// params carries the same three names and values as the map, without store.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("cardOn", cardOn));
		params.add(new BasicNameValuePair("password", password));
		// The third argument is the joined key=value string from the loop; the returned JSONObject
		// is then read for its code field.
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// 获取服务器返回状态码
		int code = AppUtil.getJsonIntegerValue(json, "code");
		// Any code other than 200 becomes a MyException holding the server's msg text and that
		// same code, so a caller gets true only on success.
		if (code != 200) {
			throw new MyException(
					AppUtil.getJsonStringValue(json, "msg"), code);
		}
		// The method either returns true or throws, so the Boolean result is never false or null.
		return true;
	}

	/**
	 * 获取会员卡信息
	 * 
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public VIPCard getCardInfo(String userId) throws MyException {
		// Same signing path as bindCard, but the key here is userId with a capital I, in both the
		// map and the posted parameter.
		String url = String.format(mContext.getString(R.string.vip_get_cardinfo_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// There is no status check here: the raw response goes straight to VIPCard.parse, so how a
		// non-200 code is handled is up to that method.
		return VIPCard.parse(json);
	}


	/**
	 * 申请会员卡
	 * 
	 * @param userId
	 * @param name
	 * @param phone
	 * @param telno
	 * @param code
	 * @param province
	 * @param city
	 * @param area
	 * @param address
	 * @param village
	 * @param cardId
	 * @return
	 * @throws MyException
	 */
	public boolean applyCard(String userId, String name, String phone,
			String telno, String code, String province, String city,
			String area, String address, String village, String cardId)
			throws MyException {
		// Builds an eleven-entry map (twelve with store) and an eleven-entry params list; both use
		// the same names and values, so keep them in step when changing a field.
		String url = String.format(mContext.getString(R.string.vip_apple_card_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("name", name);
		map.put("phone", phone);
		// telno is filled from phone here and in params below, and province, city and area are
		// fixed literals in both lists.
		map.put("telno", phone);
		map.put("code", code);
		map.put("province", "3309");
		map.put("city", "1223");
		map.put("area", "3242");
		map.put("address", address);
		map.put("village", village);
		// The card key is spelled CardId with a capital C, in both the map and params.
		map.put("CardId", cardId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("telno", phone));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("province", "3309"));
		params.add(new BasicNameValuePair("city", "1223"));
		params.add(new BasicNameValuePair("area", "3242"));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("village", village));
		params.add(new BasicNameValuePair("CardId", cardId));
		// The response is checked under the name result_code because code is already the name of a
		// method argument.
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// 获取服务器返回状态码
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		// A non-200 code throws MyException with msg and the code; only success reaches the return
		// true below.
		if (result_code != 200) {
			throw new MyException(
					AppUtil.getJsonStringValue(json, "msg"), result_code);
		}
		return true;
	}

	/**
	 * 会员卡充值
	 * 
	 * @param userId
	 * @param amount
	 * @param order_id
	 * @return
	 * @throws MyException
	 */
	public VIPCard rechargeCard(String userId, String amount, String order_id)
			throws MyException {
		// Signs userId, amount and order_id (plus store when set) and posts the first three.
		String url = String.format(mContext.getString(R.string.vip_recharge_card_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("amount", amount);
		map.put("order_id", order_id);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("order_id", order_id));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// Returns the parsed card from the raw response without reading code, the same way
		// getCardInfo does.
		return VIPCard.parse(json);
	}

	/**
	 * 获取会员卡使用记录
	 * 
	 * @param userId
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<VIPCardUse> getUseList(String userId, PageBean pageBean)
			throws MyException {
		// Requests one page of use records; the page number travels both in the signed map and in
		// params.
		String url = String.format(mContext.getString(R.string.vip_get_card_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// The int from pageBean.getCurrent() is turned into text by concatenating an empty string,
		// the same way params does below, so both carry identical text.
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// The same pageBean is handed to VIPCardUse.parse along with the response, and no status
		// check is made here.
		return VIPCardUse.parse(json, pageBean);
	}

	/**
	 * 修改会员卡密码
	 * 
	 * @param userId
	 * @param oldpwd
	 * @param newpwd
	 * @return
	 * @throws MyException
	 */
	public boolean changePassword(String userId, String oldpwd, String newpwd)
			throws MyException {
		// Sends the old and new password together; a code other than 200 is raised as MyException
		// with the server's msg.
		String url = String.format(mContext.getString(R.string.vip_modify_password_url),
				mContext.getString(R.string.host_url));

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("oldpwd", oldpwd);
		map.put("newpwd", newpwd);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("oldpwd", oldpwd));
		params.add(new BasicNameValuePair("newpwd", newpwd));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// 获取服务器返回状态码
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		// result_code is compared with 200 exactly, so any other value, including a missing code
		// read back by getJsonIntegerValue, leads to the throw.
		if (result_code != 200) {
			throw new MyException(
					AppUtil.getJsonStringValue(json, "msg"), result_code);
		}
		return true;
	}

	/**
	 * 挂失会员卡
	 * 
	 * @param userId
	 * @param password
	 * @return
	 * @throws MyException
	 */
	public boolean lostCard(String userId, String password) throws MyException {
		// Signs and posts userId and password, with store added to the signing string when a shop
		// is set.
		String url = String.format(mContext.getString(R.string.vip_lost_card_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("password", password);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("password", password));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// 获取服务器返回状态码
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(
					AppUtil.getJsonStringValue(json, "msg"), result_code);
		}
		return true;
	}

	/**
	 * Pays order_id from the card using password; on code 200 it returns the card_id string from
	 * the response, otherwise it throws MyException with msg and code.
	 */
	public String pay(String userId, String order_id, String password)
			throws MyException {
		String url = String.format(mContext.getString(R.string.vip_pay_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("order_id", order_id);
		map.put("password", password);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("order_id", order_id));
		params.add(new BasicNameValuePair("password", password));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);

		int code = AppUtil.getJsonIntegerValue(json, "code");
		if (code != 200) {
			throw new MyException(
					AppUtil.getJsonStringValue(json, "msg"), code);
		}
		// card_id is read only after the status check passes, so a failed payment never returns a
		// value.
		return AppUtil.getJsonStringValue(json, "card_id");
	}

	
	
	
	/**
	 *获取申请会员卡正在进行中的档案信息
	 * 
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public VIPApplyInfo getApplyInfo(String userId) throws MyException {
		// Fetches the in-progress application record for userId and, like getCardInfo, returns
		// VIPApplyInfo.parse of the raw response without a status check.
		String url = String.format(mContext.getString(R.string.vip_applyinfo_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return VIPApplyInfo.parse(json);
	}
	/**
	 * 获取会员卡使用记录
	 * 
	 * @param userId
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<VIPCardExpanse> getExpanseList(String userId, PageBean pageBean)
			throws MyException {
		// Same request shape as getUseList, differing only in the URL resource and the parser,
		// VIPCardExpanse.parse, which also receives pageBean.
		String url = String.format(mContext.getString(R.string.vip_get_expanse_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// The result of VIPCardExpanse.parse is returned as is; no code field is read in this
		// method.
		return VIPCardExpanse.parse(json, pageBean);
	}

	/**
	 * 取消申请会员卡
	 * 
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public boolean cancelApply(String userId) throws MyException {
		// Signs only userId (plus store when set) and posts userId, throwing MyException for any
		// code other than 200.
		String url = String.format(mContext.getString(R.string.vip_cancel_apply_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// 获取服务器返回状态码
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(
					AppUtil.getJsonStringValue(json, "msg"), result_code);
		}
		return true;
	}
	/**
	 * 得到会员卡充值单号
	 * 
	 * @param userId
	 * @param amount
	 * @return
	 * @throws MyException
	 */
	public String getApplyCardCharge(String userId, String amount)
			throws MyException {
		// Sends userId and amount as given, with no parsing or range check of amount here.
		String url = String.format(mContext.getString(R.string.vip_cardrechargecreatorderno),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("amount", amount);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<HashMap.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// 排序

		String secretKey = null;
		// 拼接加密字符串
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("amount", amount));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);

		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(
					AppUtil.getJsonStringValue(json, "msg"), result_code);
		}
		// On code 200 the value under the data key is returned as a string; a non-200 code throws
		// before this line is reached.
		return AppUtil.getJsonStringValue(json, "data");
	}
}
