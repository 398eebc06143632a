/*
 * Wraps the store backend's POST endpoints for channels, shop lists, products, comments,
 * enquiries, favourites, banners and location lookups, and turns each JSON reply into a model
 * object. Every method follows the same sequence. It formats an endpoint string resource with the
 * host_url resource and collects its request fields in a HashMap. It adds the static
 * MyApplication.shopId under "store" when that is not empty, then joins the entries returned by
 * AppUtil.getSortkeyConllect with "&" into secretKey. It then posts a separately built
 * NameValuePair list together with that key through the inherited getJsonResponseByPost. Because
 * shopId is read on every call, changing it changes the signing string of every later request.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.BannerActiveChannel;
import com.elbeto.jhstore.model.BannerChannel;
import com.elbeto.jhstore.model.ChannelAllInfo;
import com.elbeto.jhstore.model.ChannelClass;
import com.elbeto.jhstore.model.CheckVillageInfo;
import com.elbeto.jhstore.model.CityCheckAllInfo;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.Enquire;
import com.elbeto.jhstore.model.Favorite;
import com.elbeto.jhstore.model.GPSInfo;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.model.ProductDetail;
import com.elbeto.jhstore.model.ShopDetail;
import com.elbeto.jhstore.model.ShopListByAllInfo;
import com.elbeto.jhstore.model.getTTHTHCityMoudel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JHApi extends BaseApi {

	/**
	 * The Context is handed to BaseApi; the request methods below resolve their URL and host
	 * resources through the inherited mContext.
	 */
	public JHApi(Context context) {
		super(context);
	}

	/**
	 * Signs channel, areaId and, when set, store, but posts only channel and areaId; the reply
	 * goes straight to ChannelAllInfo.parse without checking its "code" field.
	 */
	public ChannelAllInfo getChannelAllInfo(String channel, String arrid)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_channel_allinfo_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("areaId", arrid);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		// The signing string follows the order of this returned list, not the order in which
		// fields were put into the map or added to params, so both lists can be built in any
		// order.
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		// Joins each entry's string form with "&"; standard map entries print as key=value. For
		// example, if the list holds areaId=5, channel=c1, store=s9 in that order, secretKey ends
		// as "areaId=5&channel=c1&store=s9". The "" + on the first pass forces the entry to a
		// String, and secretKey stays null if the list is empty.
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		// The posted body is built separately from the signed map; store is signed here but never
		// posted.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("areaId", arrid));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return ChannelAllInfo.parse(json);
	}
	
	/**
	 * Signs and posts position, userId and page. It is one of only three methods that reject a
	 * reply whose "code" is not 200.
	 */
	public ShopListByAllInfo getShoplistByPosition(String postion, String userid, PageBean pageBean)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_shoplistByPosition),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("position", postion);
		map.put("userId", userid);
		// The page text must match in the map and in params. If getCurrent() returns 3, both carry
		// "3", so the signed "page=3" agrees with the posted value.
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("position", postion));
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent()+""));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// Any code other than 200, such as 500, throws MyException carrying the reply's "msg" and
		// that code, so ShopListByAllInfo.parse runs only on a 200 reply.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		}
		return ShopListByAllInfo.parse(json, pageBean);
	}
	
	/**
	 * Uses the same endpoint as getShoplistByPosition, with keyword in place of userId. Unlike
	 * that method, it parses the reply without checking "code".
	 */
	public ShopListByAllInfo getShoplistByPosition2(String postion, String keyword, PageBean pageBean)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_shoplistByPosition),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("position", postion);
		map.put("keyword", keyword);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("position", postion));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent()+""));
		params.add(new BasicNameValuePair("keyword", keyword));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return ShopListByAllInfo.parse(json, pageBean);
	}
	
	/**
	 * Signs and posts position, page, classId, userId, the caller's store and typeId to the shared
	 * shop-list endpoint.
	 */
	public ShopListByAllInfo getShoplistByPosition3(String postion,String classid,String userid,String store,String typeId, PageBean pageBean)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_shoplistByPosition),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("position", postion);
		map.put("page", pageBean.getCurrent() + "");
		map.put("classId", classid);
		map.put("userId", userid);
		// The caller's store is put first so that it is signed when MyApplication.shopId is empty.
		map.put("store", store);
		map.put("typeId", typeId);
		// A non-empty shopId replaces the caller's store in the signed map only. With store "A"
		// and shopId "B", the key carries store=B while the body below still posts store=A; with
		// an empty shopId both say A.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("position", postion));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent()+""));
		params.add(new BasicNameValuePair("classId", classid));
		params.add(new BasicNameValuePair("userId", userid));
		// Posts the caller's store argument, never MyApplication.shopId.
		params.add(new BasicNameValuePair("store", store));
		params.add(new BasicNameValuePair("typeId", typeId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return ShopListByAllInfo.parse(json, pageBean);
	}

	/**
	 * Fetches one page of a channel's index product list. Channel and page are posted, and
	 * Product.parse receives the same pageBean whose current page was sent.
	 */
	public List<Product> getMoreProductList(String channel, PageBean pageBean)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_index_prolist_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return Product.parse(json, pageBean);
	}
	/**
	 * Signs and posts city, area and position. The type argument is neither signed nor sent; it
	 * only selects the parser.
	 */
	public CityCheckAllInfo getGPSCheckedList(String cityname,String area,String position,String  type)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.gps_check_city_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city", cityname);
		map.put("area", area);
		map.put("position", position);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("city", cityname));
		params.add(new BasicNameValuePair("area", area));
		params.add(new BasicNameValuePair("position", position));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// Parser choice: a type that AppUtil.isNotEmpty accepts, such as "1", uses
		// CityCheckAllInfo.parse; otherwise parse2 handles the same reply.
		return AppUtil.isNotEmpty(type) ? CityCheckAllInfo.parse(json): CityCheckAllInfo.parse2(json);
	}
	/**
	 * Sends channel, classid, type, order and page. Note the all-lowercase "classid" key here,
	 * while the class endpoints below use "classId"; the map key and the param name must stay
	 * identical or the signed and posted fields diverge.
	 */
	public List<Product> getProductList(String channel, String classid,
			String type, String order, PageBean pageBean) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_product_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("classid", classid);
		map.put("type", type);
		map.put("order", order);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("classid", classid));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("order", order));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return Product.parse(json, pageBean);
	}

	/**
	 * Fetches a page of coupon products filtered by type. Type and page are signed and posted, and
	 * store is only signed when set.
	 */
	public List<Product> getMoreCouponProductList(String type,
			PageBean pageBean) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_coupon_prolist_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return Product.parse(json, pageBean);
	}

	/**
	 * Searches products by keyword within a channel, one page at a time. A null keyword is stored
	 * in the map, and its entry is then part of the signing string.
	 */
	public List<Product> getSearchProductList(String keyword, String channel,
			PageBean pageBean) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_search_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		map.put("channel", channel);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return Product.parse(json, pageBean);
	}

	/**
	 * Requests one product's detail for a user. proId, channel and userId are both signed and
	 * posted, and the reply is parsed without a code check.
	 */
	public ProductDetail getProductDetail(String proId, String channel,
			String userId) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_product_detail_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("proId", proId);
		map.put("channel", channel);
		map.put("userId", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("proId", proId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("userId", userId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return ProductDetail.parse(json);
	}

	/**
	 * Fetches a page of comments for one product. The same pageBean is passed to Comment.parse
	 * after its current page has been sent.
	 */
	public List<Comment> getCommentList(String proId, String channel,
			PageBean pageBean) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_product_comment_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("proId", proId);
		map.put("channel", channel);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("proId", proId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return Comment.parse(json, pageBean);
	}

	/**
	 * Posts a user's question about a product. The method either returns true or throws, so a
	 * false result never reaches the caller.
	 */
	public boolean enquire(String proId, String channel, String question,
			String userId) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_product_enquire_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("proId", proId);
		map.put("channel", channel);
		map.put("question", question);
		map.put("userId", userId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("proId", proId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("question", question));
		params.add(new BasicNameValuePair("userId", userId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// A reply with any code other than 200 becomes a MyException with the server's "msg"; only
		// a 200 reply leads to the true return.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		}
		return true;
	}

	/**
	 * Fetches a page of earlier enquiries for a product, using the same proId, channel and page
	 * fields as getCommentList against its own endpoint.
	 */
	public List<Enquire> getOldEnquireList(String proId, String channel,
			PageBean pageBean) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_product_old_enquire_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("proId", proId);
		map.put("channel", channel);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("proId", proId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return Enquire.parse(json, pageBean);
	}

	/**
	 * Fetches one page of a user's favourites. The pageBean goes to Favorite.parse, which returns
	 * a single Favorite object rather than a list.
	 */
	public Favorite getFavorite(String userId, PageBean pageBean)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_favorite_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return Favorite.parse(json, pageBean);
	}

	/**
	 * Marks a product as a favourite for a user. As in enquire, success is signalled by returning
	 * true and failure by MyException.
	 */
	public boolean favorite(String proId, String channel, String userId)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.favorite_product_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("channel", channel);
		map.put("proId", proId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("proId", proId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// Rejects any code other than 200 with the server's message and code, so a 200 reply is
		// the only path to returning true.
		int result_code = AppUtil.getJsonIntegerValue(json, "code");
		if (result_code != 200) {
			throw new MyException(AppUtil.getJsonStringValue(json, "msg"),
					result_code);
		}
		return true;
	}

	/**
	 * Lists the top-level classes of a channel. Channel is the only posted field, with store added
	 * only to the signing string.
	 */
	public List<ChannelClass> getClassList(String channel) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_channel_class_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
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
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return ChannelClass.parse(json);
	}

	/**
	 * Lists the subclasses under classId within a channel, parsed by the same ChannelClass.parse
	 * used for the top-level list.
	 */
	public List<ChannelClass> getSubClassList(String channel, String classId)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_channel_subclass_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("classId", classId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("classId", classId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return ChannelClass.parse(json);
	}

	/**
	 * Requests one shop's detail. The shopId argument is posted under "shopId" and is separate
	 * from the "store" value that comes from MyApplication.shopId.
	 */
	public ShopDetail getShopDetail(String channel, String shopId)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_shopinfo_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("shopId", shopId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("shopId", shopId));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return ShopDetail.parse(json);
	}

	/**
	 * Fetches a page of the products sold by one shop in a channel; channel, shopId and page are
	 * signed and posted.
	 */
	public List<Product> getShopProductList(String channel, String shopId,
			PageBean pageBean) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_shoplist_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("shopId", shopId);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return Product.parse(json, pageBean);
	}

	/**
	 * Fetches further pages of a channel's goods from its own endpoint, with the same field set as
	 * getMoreProductList.
	 */
	public List<Product> getChannelMoreProductList(String channel,
			PageBean pageBean) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_channel_goods_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("page", pageBean.getCurrent() + "");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return Product.parse(json, pageBean);
	}

	/**
	 * Unlike getGPSCheckedList, type is both signed and posted here as well as choosing the
	 * parser.
	 */
	public GPSInfo getGPSList(String cityname, String type) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_gps_list_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityname", cityname);
		map.put("type", type);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cityname", cityname));
		params.add(new BasicNameValuePair("type", type));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		// A type accepted by AppUtil.isNotEmpty uses GPSInfo.parse; a type it rejects is still
		// sent but the reply goes to parse2.
		return AppUtil.isNotEmpty(type) ? GPSInfo.parse(json)
				: GPSInfo.parse2(json);
	}

	/**
	 * Signs and posts the ip field, with store added to the signature when set.
	 */
	public String getCityFromIP(String ip) throws MyException {
		String url = String.format(
				mContext.getString(R.string.area_get_city_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ip", ip);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("ip", ip));
		// The reply is not read; once the post returns without a MyException, the method returns
		// an empty string.
		getJsonResponseByPost(url, params, secretKey);
		return "";
	}
	/**
	 * Posts areaId to the child-city endpoint. As with getCityFromIP, the reply is discarded and
	 * an empty string is returned after a successful post.
	 */
	public String getChildCity(String areaId) throws MyException {
		String url = String.format(
				mContext.getString(R.string.area_get_child_city_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("areaId", areaId);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("areaId", areaId));
		getJsonResponseByPost(url, params, secretKey);
		return "";
	}
	
	/**
	 * Sends the same city, area and position fields as getGPSCheckedList, to a different endpoint,
	 * and always parses the reply with CheckVillageInfo.parse.
	 */
	public CheckVillageInfo getGPSCheckedVillage(String cityname,String area,String position)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_checkVillage_city_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city", cityname);
		map.put("area", area);
		map.put("position", position);
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("city", cityname));
		params.add(new BasicNameValuePair("area", area));
		params.add(new BasicNameValuePair("position", position));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return CheckVillageInfo.parse(json);
	}
	/**
	 * Fetches the banners for a channel. The channal_indexBanner endpoint is shared with
	 * getBannerLastShowListChannel, which fixes the channel value.
	 */
	public List<BannerChannel> getBannerListChannel(String channel)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.channal_indexBanner),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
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
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return BannerChannel.parse(json);
	}

	/**
	 * Requests a single banner entry for a store and shop, parsed by BannerChannel.parseinfo
	 * rather than the list parser.
	 */
	public BannerChannel getLeapBannerChannel(String store, String shopid)
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.getleap_shop),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("store", store);
		map.put("shopId",shopid);
		// A non-empty shopId replaces the caller's store in the signed map, while the body posts
		// the store argument. With store "A" and shopId "B", the signature has store=B and the
		// body store=A.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("store", store));
		params.add(new BasicNameValuePair("shopId", shopid));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return BannerChannel.parseinfo(json);
	}
	/**
	 * Uses the same banner endpoint as getBannerListChannel with the fixed channel "loadshow",
	 * written identically into both the map and the params.
	 */
	public List<BannerChannel> getBannerLastShowListChannel()
			throws MyException {
		String url = String.format(
				mContext.getString(R.string.channal_indexBanner),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", "loadshow");
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", "loadshow"));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return BannerChannel.parse(json);
	}

	/**
	 * Requests a page of channel activity data. Channel, store, areaId and page are both signed
	 * and posted.
	 */
	public BannerActiveChannel getChannelActiveInfo(String channel,
			String store, String areaId, PageBean pageBean) throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_indexActive),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("store", store);
		map.put("areaId", areaId);
		map.put("page", pageBean.getCurrent() + "");
		// As in getShoplistByPosition3, a non-empty shopId overrides only the signed store value,
		// while the posted store remains the caller's argument.
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("store", store));
		params.add(new BasicNameValuePair("areaId", areaId));
		params.add(new BasicNameValuePair("page", "" + pageBean.getCurrent()));
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return BannerActiveChannel.parse(json);
	}

	/**
	 * Takes no arguments. When shopId is empty the map stays empty, the loop never runs and
	 * secretKey reaches getJsonResponseByPost as null.
	 */
	public List<getTTHTHCityMoudel> getTTTHCityInfo() throws MyException {
		String url = String.format(
				mContext.getString(R.string.get_ttthcity_url),
				mContext.getString(R.string.host_url));
		HashMap<String, String> map = new HashMap<String, String>();
		if (AppUtil.isNotEmpty(MyApplication.shopId)) {
			map.put("store", MyApplication.shopId);
		}
		List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
		String secretKey = null;
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			if (AppUtil.isEmpty(secretKey)) {
				secretKey = "" + mHashMapEntryList.get(i);
			} else {
				secretKey = secretKey + "&" + mHashMapEntryList.get(i);
			}
		}
		// The posted body is always empty here; store, when present, appears only in the signing
		// string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		return getTTHTHCityMoudel.parse(json);
	}

}
