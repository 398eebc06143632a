/*
 * Client calls for the store app's account, address, points, coupon, help and area services, all
 * posted to the server as form requests. Each method formats an endpoint URL from string
 * resources, builds a key/value map, turns it into a signature string, and passes that with a
 * matching parameter list to the inherited getJsonResponseByPost. The JSON reply either goes to a
 * model class's parse method or has its "code" field checked against 200, with a MyException
 * carrying "msg" on any other value. The methods read the shared MyApplication.shopId, and
 * getUserInfo also passes MyApplication.user to the parser.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.poi.bean.POIsearchBean;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.Md5Util;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.Address;
import com.elbeto.jhstore.model.AddressShop;
import com.elbeto.jhstore.model.AddressVillageBy;
import com.elbeto.jhstore.model.AllAreasModel;
import com.elbeto.jhstore.model.Bag;
import com.elbeto.jhstore.model.Bonus;
import com.elbeto.jhstore.model.Coupon;
import com.elbeto.jhstore.model.FAQ;
import com.elbeto.jhstore.model.MessageInfoModel;
import com.elbeto.jhstore.model.MyMessage;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.PoiResultInfo;
import com.elbeto.jhstore.model.Score;
import com.elbeto.jhstore.model.ScoreList;
import com.elbeto.jhstore.model.Update;
import com.elbeto.jhstore.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Stateless apart from the Context held by BaseApi, so one instance can serve any number of the
 * calls below. The methods share no fields of their own and need no set order among themselves.
 * Each one repeats the same build-sign-post sequence inline rather than sharing a helper.
 */
public class UserApi extends BaseApi {

	/**
	 * The Context goes to BaseApi, where it becomes mContext; every method below uses it to read
	 * the URL templates and the host from string resources.
	 */
	public UserApi(Context context) {
		super(context);
	}

	/**
	 * 登录
	 * 
	 * @param uname
	 * @param upasswd
	 * @return 登陆用户信息
	 * @throws MyException
	 */
	public User login(String uname, String upasswd) throws MyException {
		// The endpoint template is expected to take the host URL as its one format argument, so
		// String.format fills that slot with R.string.host_url.
		String url = String.format(mContext.getString(R.string.login_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		// The map feeds only the signature string; the body actually posted is the separate params
		// list built below, so the two must carry the same keys and values.
		map.put("username", uname);
		// The password is hashed with Md5Util before it goes into either the signature or the
		// body, and both places hash the same input, so their values agree.
		map.put("password", Md5Util.md5_encrypt(upasswd));
		// "store" is added only when MyApplication.shopId is non-empty, and only to the signature
		// map; it is never added to the posted params in any method of this class.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		// The entry list comes back in whatever order AppUtil.getSortkeyConllect returns, and the
		// join below keeps that order, so the signature depends on that helper's ordering.
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		// Starting from null lets the loop tell the first entry apart: isEmpty is true for null,
		// so the first entry is taken bare and later entries get a leading "&". With no entries at
		// all the loop never runs and null is what reaches the post call.
		String _sign = null;
		// Joins each entry's string form with "&". For a standard HashMap entry that form is
		// key=value, so entries returned as username=a, password=h and store=7 give
		// "username=a&password=h&store=7".
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// The body carries username and the hashed password but not "store", even though "store"
		// may be part of the signature.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", uname));
		params.add(new BasicNameValuePair("password", Md5Util
				.md5_encrypt(upasswd)));

		// getJsonResponseByPost comes from BaseApi and takes the URL, the body pairs and the
		// signature string; any failure there surfaces as the declared MyException.
		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// No "code" check happens here, so User.parse alone decides how a failed login reply is
		// handled.
		return User.parse(json);
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 * @param upasswd
	 * @return
	 * @throws MyException
	 */
	public boolean register(String username, String phone, String upasswd,
			String code, String keyword, String postion) throws MyException {
		// Same request flow as login, with the register endpoint template.
		String url = String.format(mContext.getString(R.string.register_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		// phone and name are optional: each goes into the signature only when non-empty, and the
		// same test guards them in the body below, which keeps the two in step.
		if (AppUtil.isNotEmpty(phone)) {
			map.put("phone", phone);
		}
		if (AppUtil.isNotEmpty(username)) {
			map.put("name", username);
		}
		map.put("password", Md5Util.md5_encrypt(upasswd));
		map.put("code", code);
		map.put("key", keyword);
		// "from" is a fixed value set identically in the signature and in the body.
		map.put("from", "3");
		map.put("position", postion);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// Body order here differs from the map insertion order; only the signature string depends
		// on the entry order from getSortkeyConllect.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", Md5Util
				.md5_encrypt(upasswd)));
		if (AppUtil.isNotEmpty(phone)) {
			params.add(new BasicNameValuePair("phone", phone));
		}
		if (AppUtil.isNotEmpty(username)) {
			params.add(new BasicNameValuePair("name", username));
		}
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("key", keyword));
		params.add(new BasicNameValuePair("from", "3"));
		params.add(new BasicNameValuePair("position", postion));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Any reply code other than 200 becomes a MyException carrying the server's "msg" text and
		// that code, so callers only ever see true on success.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @param type
	 * @return
	 * @throws MyException
	 */
	public String getCheckcode(String phone, String type) throws MyException {
		// Requests a verification code for the given phone, sending the same phone and type pair
		// as both signature and body.
		String url = String.format(
				mContext.getString(R.string.get_checkcode_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		// type + "" turns a null type into the text "null" in both the signature and the body,
		// rather than failing.
		map.put("type", type + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("type", type + ""));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);
		// The "data" field is returned without checking "code", so a failed request yields
		// whatever getJsonStringValue gives for that field.
		return AppUtil.getJsonStringValue(json, "data");
	}

	/**
	 * 找回密码
	 * 
	 * @return
	 * @throws MyException
	 */
	public boolean findPassword(String phone, String code, String upasswd,
			String tag) throws MyException {
		// Sends phone, verification code and the hashed new password; as in login and register,
		// the hash is computed separately for the signature map and for the body.
		String url = String.format(
				mContext.getString(R.string.find_password_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("code", code);
		map.put("password", Md5Util.md5_encrypt(upasswd));
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("password", Md5Util
				.md5_encrypt(upasswd)));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Same 200 check as register: any other code throws MyException with the server's "msg".
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}
	}

	/**
	 * 获取个人信息
	 * 
	 * @param userid
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<MyMessage> getMessageList(String userid, PageBean pageBean)
			throws MyException {
		// Pages through the user's messages: the page number comes from pageBean.getCurrent() and
		// is turned into text for both the signature and the body.
		String url = String.format(
				mContext.getString(R.string.personal_get_info_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userid);
		// The "" concatenation turns the page value into text, so page 3 goes out as "3" in both
		// places.
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent() + ""));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);
		// The PageBean is handed on to MyMessage.parse together with the reply, so paging state
		// travels with the parse step.
		return MyMessage.parse(json, pageBean);
	}

	/**
	 * 改变消息状态
	 * 
	 * @param id
	 * @param userid
	 * @return
	 * @throws MyException
	 */
	public boolean changeMessageState(String id, String userid)
			throws MyException {
		// Marks a message by its id for the given user.
		String url = String.format(
				mContext.getString(R.string.personal_modify_message_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		// This endpoint uses the lower-case key "userid", unlike "userId" elsewhere; the key must
		// match exactly in both map and body for the two to agree.
		map.put("userid", userid);
		map.put("id", id);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("id", id));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Reads "code" with -1 as the fallback, so a missing field gives false instead of an
		// exception; unlike most methods here, a non-200 code returns false rather than throwing.
		int intResult = AppUtil.getJsonIntegerValue(json, "code", -1);

		return intResult == 200;
	}

	/**
	 * 获取收货地址列表
	 * 
	 * @param userId
	 * @param pageBean
	 * @return
	 * @throws MyException
	 */
	public List<Address> getAddressList(String userId, PageBean pageBean)
			throws MyException {
		// Paged address list: the same userId and page pair goes into both the signature and the
		// body, with the page taken from pageBean.getCurrent().
		String url = String.format(
				mContext.getString(R.string.personal_get_address_list_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("page", "" + pageBean.getCurrent());
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = this.getJsonResponseByPost(url, params, _sign);
		// Address.parse receives the PageBean along with the reply.
		return Address.parse(json, pageBean);
	}

	/**
	 * 增加收货地址
	 * 
	 * @return
	 * @throws MyException
	 */
	public Address addAddress(String userid, String name, String mobile,
			String zip, String telphone, String province, String city,
			String area, String address, String defaultValue, String shopId,
			String villageId, String updateaddressId) throws MyException {
		// Thirteen caller-supplied fields go out unchanged; updateaddressId is sent as "addressId"
		// both when adding and when editing an address.
		String url = String.format(
				mContext.getString(R.string.personal_add_address_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		// Every field is put in the map whether or not it is null or empty, so a null value still
		// adds an entry, which for a standard HashMap entry reads as key=null.
		map.put("userid", userid);
		map.put("name", name);
		map.put("mobile", mobile);
		map.put("zip", zip);
		map.put("telphone", telphone);
		map.put("province", province);
		map.put("city", city);
		map.put("area", area);
		map.put("address", address);
		map.put("default", defaultValue);
		map.put("shopId", shopId);// 店铺id
		map.put("villageId", villageId);// 小区id
		// The map key is "addressId" even though the parameter is named updateaddressId; the body
		// uses the same key.
		map.put("addressId", updateaddressId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("zip", zip));
		params.add(new BasicNameValuePair("telphone", telphone));
		params.add(new BasicNameValuePair("province", province));
		params.add(new BasicNameValuePair("city", city));
		params.add(new BasicNameValuePair("area", area));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("default", defaultValue));
		params.add(new BasicNameValuePair("shopId", shopId));// 店铺id
		params.add(new BasicNameValuePair("villageId", villageId));// 小区id
		params.add(new BasicNameValuePair("addressId", updateaddressId));// 地址id

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Returns the single Address built by Address.parseInfo from the reply, with no "code"
		// check here.
		return Address.parseInfo(json);
	}

	/**
	 * 获取店铺的地址
	 * 
	 * @return
	 * @throws MyException
	 */
	public List<AddressShop> getAddressShopList(String area_id)
			throws MyException {
		// Looks up shop addresses for one area id, sent as "areaId" in both the signature and the
		// body.
		String url = String.format(
				mContext.getString(R.string.personal_get_address_shop_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("areaId", area_id);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("areaId", area_id));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// AddressShop.parse gets the raw reply, so any error handling is left to it.
		return AddressShop.parse(json);
	}

	/**
	 * 删除地址
	 * 
	 * @return
	 * @throws MyException
	 */
	public boolean deleteAddress(String userid, String addressId)
			throws MyException {
		// Deletes one address; the server's code decides the outcome, as in register.
		String url = String.format(
				mContext.getString(R.string.personal_delete_address_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userid);
		map.put("addressId", addressId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("addressId", addressId));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// A code other than 200 throws MyException with "msg", so a false return never happens.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}
	}

	/**
	 * 默认地址
	 * 
	 * @param userid
	 * @param addressId
	 * @return
	 * @throws MyException
	 */
	public boolean defaultAddress(String userid, String addressId)
			throws MyException {
		// Marks an address as the default; the address id is sent under the key "id".
		String url = String.format(
				mContext.getString(R.string.set_defaultAddress),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userid);
		// The parameter addressId travels under the key "id" here, but under "addressId" in
		// deleteAddress.
		map.put("id", addressId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("id", addressId));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}
	}

	/**
	 * 修改用户信息
	 * 
	 * @param userid
	 * @param age
	 * @param sex
	 * @param head_icon
	 * @return
	 * @throws MyException
	 */
	public boolean changeInfo(String userid, String age, String sex,
			String head_icon, String address) throws MyException {
		// Profile update: age, sex, head_icon and address are sent as given, including nulls,
		// under the same keys in the map and the body.
		String url = String.format(
				mContext.getString(R.string.personal_modify_info_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("age", age);
		map.put("sex", sex);
		map.put("head_icon", head_icon);
		map.put("address", address);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("age", age));
		params.add(new BasicNameValuePair("sex", sex));
		params.add(new BasicNameValuePair("head_icon", head_icon));
		params.add(new BasicNameValuePair("address", address));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Success means the code is exactly 200; anything else throws with the server's message.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}
	}

	/**
	 * 个人中心：获取签到相关积分信息
	 * 
	 * @param userId
	 *            用户id
	 * @return
	 */
	public Score getSignScore(String userId) throws MyException {
		// Fetches sign-in points data for userId and hands the whole reply to Score.parse without
		// checking "code".
		String url = String.format(
				mContext.getString(R.string.personal_sign_score_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		return Score.parse(json);
	}

	/**
	 * 个人中心：签到
	 * 
	 * @param userid
	 *            用户id
	 * @throws MyException
	 */
	public boolean sign(String userid) throws MyException {
		// Performs the sign-in action; the request has userId alone in the body and userId plus
		// optional "store" in the signature.
		String url = String.format(
				mContext.getString(R.string.personal_sign_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userid);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userid));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Failure is reported only through MyException, so a false return never happens.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}
	}

	/**
	 * 个人中心：获取当前积分
	 * 
	 * @param userid
	 *            用户id
	 * @return
	 * @throws MyException
	 */
	public String getScore(String userid) throws MyException {
		// Asks for the user's current points total, keyed by the lower-case "userid".
		String url = String.format(
				mContext.getString(R.string.personal_get_score_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			// Returns the "sum" field as text once the code is 200; other codes throw before this
			// point.
			return AppUtil.getJsonStringValue(json, "sum");
		}
	}

	/**
	 * 获取积分列表
	 * 
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public ScoreList getScoreList(String userId) throws MyException {
		// Points history for userId; the reply goes straight to ScoreList.parse.
		String url = String.format(
				mContext.getString(R.string.personal_get_score_list_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		return ScoreList.parse(json);
	}

	/**
	 * 获取红包列表
	 * 
	 * @param userid
	 * @return
	 * @throws MyException
	 */
	public List<Bonus> getBonusList(String userid) throws MyException {
		// Bonus list for the user, keyed by "userid"; unlike the coupon and bag lists, there is no
		// page parameter.
		String url = String.format(
				mContext.getString(R.string.personal_get_bonus_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Bonus.parseList receives the unchecked reply.
		return Bonus.parseList(json);
	}

	/**
	 * 获取优惠券列表
	 * 
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public List<Coupon> getCouponList(String userId, PageBean pageBean)
			throws MyException {
		// Paged coupon list; the current page number from pageBean is sent in both the signature
		// and the body.
		String url = String.format(
				mContext.getString(R.string.personal_get_coupon_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("page", "" + pageBean.getCurrent());
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Coupon.parse gets the PageBean as well as the reply.
		return Coupon.parse(json, pageBean);
	}

	/**
	 * 获取兑换码列表
	 * 
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public List<Bag> getBagList(String userId, PageBean pageBean)
			throws MyException {
		// Paged list keyed by userId, following the same paging pattern as getCouponList.
		String url = String.format(
				mContext.getString(R.string.personal_get_bag_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("page", "" + pageBean.getCurrent());
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Bag.parseList receives the PageBean so it can work with the paging state.
		return Bag.parseList(json, pageBean);
	}

	/**
	 * 激活兑换码
	 * 
	 * @param userid
	 * @param voucher
	 * @return
	 * @throws MyException
	 */
	public Boolean activeBag(String userid, String voucher) throws MyException {
		// Activates a voucher for the user; the voucher text is sent unchanged under "voucher".
		String url = String.format(
				mContext.getString(R.string.personal_active_bag_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("voucher", voucher);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("voucher", voucher));
		JSONObject json = this.getJsonResponseByPost(url, params, _sign);
		// The return type is the boxed Boolean, but a non-200 code throws before the return, so
		// the value returned is true.
		int code = AppUtil.getJsonIntegerValue(json, "code");
		if (code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"), code);
		}
		return true;
	}

	/**
	 * 获取常见问题
	 * 
	 * @return
	 * @throws MyException
	 */
	public List<FAQ> getFAQList() throws MyException {
		// No request fields of its own: the map may hold only "store", or nothing at all.
		String url = String.format(
				mContext.getString(R.string.personal_get_help_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		// When MyApplication.shopId is empty the map stays empty, the join loop never runs, and
		// _sign reaches the post call as null.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		JSONObject json = this.getJsonResponseByPost(url,
				new ArrayList<NameValuePair>(), _sign);

		// FAQ.parse gets the reply without a "code" check here.
		return FAQ.parse(json);
	}

	/**
	 * 获取咨询电话
	 * 
	 * @return
	 * @throws MyException
	 */
	public String getSpecialTell() throws MyException {
		// Same empty-body request as getFAQList, against the help-line endpoint; a null signature
		// is possible in the same way.
		String url = String.format(
				mContext.getString(R.string.personal_get_special_tell_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		JSONObject json = this.getJsonResponseByPost(url,
				new ArrayList<NameValuePair>(), _sign);

		// A code other than 200 throws with "msg"; otherwise the "data" field is returned as text.
		int code = AppUtil.getJsonIntegerValue(json, "code");

		if (code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"), code);
		}

		return AppUtil.getJsonStringValue(json, "data");
	}

	/**
	 * 获取在线客服
	 * 
	 * @return
	 * @throws MyException
	 */
	public String getOnlineHelp() throws MyException {
		// Identical flow to getSpecialTell with a different endpoint template: empty body,
		// optional "store" in the signature, and "data" returned on code 200.
		String url = String.format(
				mContext.getString(R.string.personal_get_online_help_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		JSONObject json = this.getJsonResponseByPost(url,
				new ArrayList<NameValuePair>(), _sign);
		int code = AppUtil.getJsonIntegerValue(json, "code");
		if (code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"), code);
		}

		return AppUtil.getJsonStringValue(json, "data");
	}

	/**
	 * 获取关于我们
	 * 
	 * @return
	 * @throws MyException
	 */
	public String getAboutUs() throws MyException {
		// Same pattern as getOnlineHelp, reading the about-us endpoint; the result is the "data"
		// text.
		String url = String.format(
				mContext.getString(R.string.personal_about_us_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		JSONObject json = this.getJsonResponseByPost(url,
				new ArrayList<NameValuePair>(), _sign);

		int code = AppUtil.getJsonIntegerValue(json, "code");
		if (code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"), code);
		}

		return AppUtil.getJsonStringValue(json, "data");
	}

	/**
	 * 获取App最新版本
	 * 
	 * @return
	 */
	public Update getAppUpdate() throws MyException {
		// Version check: a fixed "type" value is sent in both the signature and the body, so the
		// signature is never null here.
		String url = String.format(
				mContext.getString(R.string.personal_check_update_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		// This fixed value must stay the same in the map and in the body below, or the two will
		// disagree.
		map.put("type", "2");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "2"));
		JSONObject json = this.getJsonResponseByPost(url, params, _sign);
		// Update.parse receives the raw reply with no code check in this method.
		return Update.parse(json);
	}

	/**
	 * 协议
	 * 
	 * @return
	 * @throws MyException
	 */
	public String getAgreement() throws MyException {

		// Reads the agreement text with an empty body, following the same pattern as getAboutUs.
		String url = String.format(
				mContext.getString(R.string.personal_get_aggreement_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束

		JSONObject json = this.getJsonResponseByPost(url,
				new ArrayList<NameValuePair>(), _sign);

		int code = AppUtil.getJsonIntegerValue(json, "code");
		if (code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"), code);
		}

		return AppUtil.getJsonStringValue(json, "data");
	}

	/**
	 * 获取用户信息
	 * 
	 * @param userid
	 * @return
	 * @throws MyException
	 */
	public User getUserInfo(String userid) throws MyException {
		// Fetches user details keyed by the lower-case "userid".
		String url = String.format(
				mContext.getString(R.string.personal_get_userinfo_url),
				mContext.getString(R.string.host_url));

		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		// 获取sign认证结束
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// The shared MyApplication.user is passed to User.parseInfo together with the reply, so
		// this call works with the app-wide user object rather than only building a fresh one.
		return User.parseInfo(json, MyApplication.user);
	}

	/**
	 * 上传头像
	 * 
	 * @param photo
	 * @param userId
	 * @return
	 * @throws MyException
	 */
	public boolean uploadHeader(String photo, String userId, String type)
			throws MyException {
		// Sends the photo value and userId in both the signature and the body; the photo string
		// goes in as given.
		String url = String.format(
				mContext.getString(R.string.personal_upload_header_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		// The photo value becomes part of the joined signature string as well as the body, so a
		// large value makes the signature just as large.
		map.put("photo", photo);
		map.put("userId", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("photo", photo));
		params.add(new BasicNameValuePair("userId", userId));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// A code other than 200 throws MyException with "msg".
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param userId
	 * @param oldPwd
	 * @param newPwd
	 * @param confirmPwd
	 * @param code
	 * @return
	 * @throws MyException
	 */
	public boolean modifyPassword(String userId, String oldPwd, String newPwd,
			String confirmPwd, String code) throws MyException {
		// Password change: all three passwords are hashed with Md5Util before being placed in the
		// map and again for the body.
		String url = String.format(
				mContext.getString(R.string.personal_modify_password_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// Key names differ per field ("password", "newpassword", "confirmPwd"); the body below
		// reuses exactly these keys.
		map.put("password", Md5Util.md5_encrypt(oldPwd));
		map.put("newpassword", Md5Util.md5_encrypt(newPwd));
		map.put("confirmPwd", Md5Util.md5_encrypt(confirmPwd));
		map.put("code", code);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("password", Md5Util
				.md5_encrypt(oldPwd)));
		params.add(new BasicNameValuePair("newpassword", Md5Util
				.md5_encrypt(newPwd)));
		params.add(new BasicNameValuePair("confirmPwd", Md5Util
				.md5_encrypt(confirmPwd)));
		// The verification code is sent as given, without hashing.
		params.add(new BasicNameValuePair("code", code));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}
	}

	/**
	 * 修改支付口令
	 * 
	 * @param userId
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 * @throws MyException
	 */
	public boolean updateZfPassword(String userId, String oldPwd, String newPwd)
			throws MyException {
		// Changes the payment password; both the old and the new value are hashed, as in
		// modifyPassword, but no confirmation value or code is sent.
		String url = String.format(
				mContext.getString(R.string.update_zfpassword),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("paypassword", Md5Util.md5_encrypt(oldPwd));
		map.put("newpaypassword", Md5Util.md5_encrypt(newPwd));
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("paypassword", Md5Util
				.md5_encrypt(oldPwd)));
		params.add(new BasicNameValuePair("newpaypassword", Md5Util
				.md5_encrypt(newPwd)));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Failure throws with the server's code and message; success returns true.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}

	}

	/**
	 * 个人中心：绑定手机
	 * 
	 * @throws MyException
	 */
	public boolean bindMobile(String userId, String phone, String code)
			throws MyException {
		// Binds a phone number using the verification code, sending userId, phone and code in both
		// the signature and the body.
		String url = String.format(
				mContext.getString(R.string.personal_bind_mobile_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("phone", phone);
		map.put("code", code);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Any non-200 code throws MyException, so callers do not need to check the boolean.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		} else {
			return true;
		}
	}

	/**
	 * 我的消息列表接口
	 * 
	 * @param userId
	 *            用户id
	 * @param page
	 *            当前页数
	 * @return
	 * @throws MyException
	 */
	public List<MessageInfoModel> getMyMessageInfo(String userId, PageBean page)
			throws MyException {
		// Paged message list; the page number comes from page.getCurrent() in both the signature
		// and the body.
		String url = String.format(
				mContext.getString(R.string.get_mymessage_info),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("page", page.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", page.getCurrent() + ""));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// Unlike the other paged calls, the PageBean is not passed on: MessageInfoModel.getMsgInfo
		// receives only the reply.
		return MessageInfoModel.getMsgInfo(json);
	}

	/**
	 * 获取所有开通的省、市、区
	 * 
	 * @return
	 * @throws MyException
	 */
	public List<AllAreasModel> getAllArea() throws MyException {
		// No request fields besides the optional "store"; the body list is created empty.
		String url = String.format(
				mContext.getString(R.string.get_all_area_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// AllAreasModel.parse turns the reply into the list of areas.
		return AllAreasModel.parse(json);
	}

	/**
	 * 获取开通区域的显示字符串
	 * 
	 * @return
	 * @throws MyException
	 */
	public AllAreasModel getShowAreaString() throws MyException {
		// Same empty request as getAllArea against a different endpoint; the reply is read by
		// AllAreasModel.parseShowAreaString into one model.
		String url = String.format(
				mContext.getString(R.string.get_show_area_string_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		return AllAreasModel.parseShowAreaString(json);
	}

	/**
	 * 根据选中的地点查询所属店铺
	 * 
	 * @param uid
	 * @param location
	 * @param address
	 * @param city
	 * @param village
	 * 
	 * @return
	 * @throws MyException
	 */
	public POIsearchBean getSearchPoi(String uid, String location,
			String address, String city, String village) throws MyException {
		// Sends five location fields (uid, location, address, city, village) as given, with nulls
		// kept, and returns the POIsearchBean built from the reply.
		String url = String.format(
				mContext.getString(R.string.get_search_poi_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("location", location);
		map.put("address", address);
		map.put("city", city);
		map.put("village", village);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("city", city));
		params.add(new BasicNameValuePair("village", village));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// POIsearchBean.parse handles the reply directly; there is no code check here.
		return POIsearchBean.parse(json);
	}

	/**
	 * 按名称搜索小区
	 * 
	 * @param name
	 * 
	 * @return
	 * @throws MyException
	 */
	public List<PoiResultInfo> getSearchPoiName(String name) throws MyException {
		// Searches by a name string, sent unchanged under "name" in both the signature and the
		// body.
		String url = String.format(
				mContext.getString(R.string.get_search_poi_name_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// PoiResultInfo.parse builds the result list from the raw reply.
		return PoiResultInfo.parse(json);
	}

	/**
	 * 根据区域id获取小区列表
	 * 
	 * @param areaId
	 * @param shopId
	 * 
	 * @return
	 * @throws MyException
	 */
	public List<AddressVillageBy> getVillageByAreaId(String areaId,
			String shopId) throws MyException {
		// Takes an explicit shopId argument, separate from the MyApplication.shopId read below.
		String url = String.format(
				mContext.getString(R.string.get_village_by_area_id_url),
				mContext.getString(R.string.host_url));
		// 获取sign
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("areaId", areaId);
		// The argument goes out under "shopId", while the app-wide value goes only into the
		// signature under "store", so the two can differ in one request.
		map.put("shopId", shopId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil
				.getSortkeyConllect(map);
		String _sign = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(_sign)) {
				_sign = "" + mHashMapEntryList.get(i);
			} else {
				_sign += "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("areaId", areaId));
		params.add(new BasicNameValuePair("shopId", shopId));

		JSONObject json = this.getJsonResponseByPost(url, params, _sign);

		// AddressVillageBy.parse builds the list from the reply without a code check.
		return AddressVillageBy.parse(json);
	}
}
