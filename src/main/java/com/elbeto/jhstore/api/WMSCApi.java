/*
 * Each method makes one signed POST call to a shop service and turns the JSON reply into models.
 * The method fills the endpoint template resource with the host_url resource, puts the request
 * fields into a HashMap used only for signing, and builds a separate NameValuePair list that is
 * actually posted. The signing map also gets a "store" key whenever MyApplication.shopId is
 * non-empty. That static field is read at call time, and "store" is never added to the posted
 * list. The joined signing string goes to BaseApi's getJsonResponseByPost with the url and params.
 * The reply is then passed to a model parser or, for the two write calls, checked for code 200.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.WMSCAllInfo;
import com.elbeto.jhstore.model.WMSCClass;
import com.elbeto.jhstore.model.WMSCProduct;
import com.elbeto.jhstore.model.WMSCShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Keeps no fields of its own. Every method reads mContext from BaseApi, so an instance depends on
 * the Context given to the constructor.
 */
public class WMSCApi extends BaseApi {

	public WMSCApi(Context context) {
		super(context);
	}
	
	/**
	 * 获取所有信息
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public WMSCAllInfo getAllInfo(String channel) throws MyException{

		// String.format puts the host_url string into the wmsc_allinfo_url template. Each method
		// builds its URL this same way, with its own template resource.
		String url = String.format(mContext.getString(R.string.wmsc_allinfo_url),
				mContext.getString(R.string.host_url));
		
		// Every key put into this map becomes part of secretKey. The params list below decides
		// separately what is actually sent, so the two must be kept in step by hand.
		HashMap<String ,String> map = new HashMap<String, String>();
		map.put("channel", channel);
		// The same call gives a different signing string before and after MyApplication.shopId is
		// set, because "store" is added only when that id is non-empty.
		if(AppUtil.isNotEmpty(MyApplication.shopId)){
			map.put("store", MyApplication.shopId);
		}
        // Joins the entries in the order AppUtil.getSortkeyConllect returns them, with & between
        // them. secretKey starts as null, so the first pass takes the isEmpty branch and gets no
        // leading &. With channel and store present, the result is the first entry's text, then &,
        // then the second entry's text.
        String secretKey = null;
        List<Map.Entry<String, String>>mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        for (int i = 0; i < mHashMapEntryList.size(); i++) {
            if (AppUtil.isEmpty(secretKey)) {
                secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
            } else {
                secretKey = secretKey + "&" + mHashMapEntryList.get(i);
            }
        }

		// Only channel is posted here, even though store may be part of the signature.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel",channel));
		
		// Any MyException thrown by getJsonResponseByPost is not caught here and reaches the
		// caller.
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		return WMSCAllInfo.parse(json);
	}
	
	/**
	 * 获取商品列表
	 */
	public List<WMSCProduct> getProductList(String classId,String channel,String position,PageBean pageBean) throws MyException{
		String url = String.format(mContext.getString(R.string.wmsc_get_product_list_url),
				mContext.getString(R.string.host_url));
		// Signs channel, position, classId and page, plus store when the app-wide shop id is set.
		// That makes four or five entries in the joined string.
		HashMap<String ,String>map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("position", position);
		map.put("classId", classId);
		// The page value is pageBean.getCurrent() as a decimal string; a current page of 3 gives
		// "3". The same expression is posted below, so both places must change together.
		map.put("page", pageBean.getCurrent()+"");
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
		params.add(new BasicNameValuePair("position", position));
		// classId is both signed and posted.
		params.add(new BasicNameValuePair("classId", classId));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent()+""));
		
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		
		// The same pageBean is passed to WMSCProduct.parse together with the reply.
		return WMSCProduct.parse(json, pageBean);
	}
	/**
	 * 获取商家信息
	 */
	public WMSCShopInfo getShopInfo(String shopId ,String channel) throws MyException{
		String url = String.format(mContext.getString(R.string.wmsc_get_shopinfo_url),
				mContext.getString(R.string.host_url));
		
		HashMap<String ,String>map = new HashMap<String, String>();
		map.put("channel", channel);
		// The shopId argument is not MyApplication.shopId. The argument is signed as "shopId" and
		// also posted, while the static value is signed only as "store".
		map.put("shopId", shopId);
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
		// The posting order here does not match the map. secretKey is built only from the map's
		// entries, so the order of this list does not affect it.
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel",channel));
		
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		return WMSCShopInfo.parse(json);
		
	}
	
	/**
	 * 评论列表
	 * @param shopId
	 * @param channel
	 * @param pageBean
	 * @return
	 * @throws MyException 
	 */
	public List<Comment> getCommentList(String shopId ,String channel,PageBean pageBean) throws MyException {
		
		String url = String.format(mContext.getString(R.string.wmsc_get_comment_list_url),
				mContext.getString(R.string.host_url));
		
		HashMap<String ,String>map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("shopId", shopId);
		// Paging works as in getProductList: the current page is both signed and posted as a
		// string.
		map.put("page", pageBean.getCurrent()+"");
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
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel",channel));
		params.add(new BasicNameValuePair("page", pageBean.getCurrent()+""));
		
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		// Comment.parse2 receives the reply together with the same pageBean.
		return Comment.parse2(json, pageBean);
	}
	
	/**
	 * 网上门店商家评论
	 * @param shopId
	 * @param channel
	 * @param userId
	 * @param dot
	 * @return
	 * @throws MyException 
	 */
	public boolean recomment(String shopId ,String channel,String userId,String dot) throws MyException {
		String url = String.format(mContext.getString(R.string.wmsc_recommend_url),
				mContext.getString(R.string.host_url));
		
		HashMap<String ,String>map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("shopId", shopId);
		map.put("userId", userId);
		// userId and dot are signed and posted exactly as given. No check is made on their content
		// before sending.
		map.put("dot", dot);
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
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel",channel));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("dot", dot));
		
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		// The only success test is the JSON code field being 200. Any other code returns false
		// instead of throwing, so callers must check the result.
		return AppUtil.getJsonIntegerValue(json, "code")==200;
	}
	
	/**
	 * 商家评论
	 * @param shopId
	 * @param channel
	 * @param userId
	 * @param message
	 * @return
	 * @throws MyException 
	 */
	public boolean comment(String shopId ,String channel,String userId,String message) throws MyException {
		String url = String.format(mContext.getString(R.string.wmsc_comment_url),
				mContext.getString(R.string.host_url));
		
		HashMap<String ,String>map = new HashMap<String, String>();
		map.put("channel", channel);
		map.put("shopId", shopId);
		map.put("userId", userId);
		// The free-text message goes into both the signing map and the post body unchanged.
		map.put("message", message);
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
		params.add(new BasicNameValuePair("shopId", shopId));
		params.add(new BasicNameValuePair("channel",channel));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("message", message));
		
		JSONObject json = getJsonResponseByPost(url, params, secretKey);
		
		// Uses the same rule as recomment: true only when code is 200, otherwise false.
		return AppUtil.getJsonIntegerValue(json, "code")==200;
	}
	
	/**
	 * 分类列表
	 * @param channel
	 * @return
	 * @throws MyException
	 */
	public List<WMSCClass> getClassList(String channel) throws MyException{
		String url = String.format(mContext.getString(R.string.wmsc_get_class_list_url),
				mContext.getString(R.string.host_url));
		// Signs just channel plus the optional store, the same pair as getAllInfo but for a
		// different endpoint template.
		HashMap<String ,String>map = new HashMap<String, String>();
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
		
		
		// The class list is built entirely by WMSCClass.parse from the reply.
		return WMSCClass.parse(json);
	}
 
}
