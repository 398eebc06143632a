/*
 * Turns one server response into a BannerActiveChannel: parse rejects any response whose code is
 * not 200, then reads the data object section by section into a new instance. Banners, class
 * entries and three product groups become lists. The single ActiveInterval object is flattened
 * into the id, img, alt, url, goods_id and channel fields of the result itself. Products are built
 * through Product.parseItem, while Banner and ChannelClass items are filled field by field here.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner实体类
 * 
 * 
 */
public class BannerActiveChannel implements Serializable {

	private static final long serialVersionUID = 7411024032649686123L;

     
	public String active_name;

	/**
	 * Filled from data.banner; each Banner gets only id, img, alt and url.
	 */
	public List<Banner> bannerList;

	// activeInterval
	public BannerChannel ActiveInterval;

	/**
	 * id through channel hold the values of the data.ActiveInterval object, not of any banner.
	 */
	public String id;
	public String img;
	public String alt;
	public String url;
	public String goods_id;
	public String channel;
	// "module": {
	public List<Product> privilegeList;
	/**
	 * privilegeList and mallList come from data.module.privilege and data.module.mall
	 * respectively.
	 */
	public List<Product> mallList;
	// "class": [

	public List<ChannelClass> classList;

	/**
	 * Filled from the JSON key "products" at the top of data.
	 */
	public List<Product> productList;

	/**
	 * Builds a fresh instance per call; -1 is passed as the fallback for code, and any code other
	 * than 200 throws a MyException built from ErrorType's body and code before data is read.
	 */
	public static BannerActiveChannel parse(JSONObject json) throws MyException {
		// 返回码，非200为错误
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType error = new ErrorType(code,
					AppUtil.getJsonStringValue(json, "msg"));
			String errorBody = error.getErrorBody();
			int errorCode = error.getErrorCode();
			throw new MyException(errorBody,errorCode);
		}

		BannerActiveChannel info = new BannerActiveChannel();

		JSONObject dataObj = AppUtil.getJsonObject(json, "data");
		info.active_name = AppUtil.getJsonStringValue(dataObj, "active_name");

		// All five lists are created before any array is read, so a returned instance never holds
		// a null list and an empty array gives an empty list.
		info.bannerList = new ArrayList<Banner>();
		info.mallList = new ArrayList<Product>();
		info.privilegeList = new ArrayList<Product>();
		info.classList = new ArrayList<ChannelClass>();
		info.productList = new ArrayList<Product>();

		JSONArray bannerArray = AppUtil.getJsonArray(dataObj, "banner");
		for (int i = 0; i < bannerArray.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(bannerArray, i);

			Banner banner = new Banner();
			banner.id = AppUtil.getJsonStringValue(itemObj, "id");
			banner.img = AppUtil.getJsonStringValue(itemObj, "img");
			banner.alt = AppUtil.getJsonStringValue(itemObj, "alt");
			banner.url = AppUtil.getJsonStringValue(itemObj, "url");

			info.bannerList.add(banner);
		}

		// The key is the capitalised "ActiveInterval"; its six values are copied straight onto
		// info.
		JSONObject ActiveIntervalObj = AppUtil.getJsonObject(dataObj, "ActiveInterval");

		info.id = AppUtil.getJsonStringValue(ActiveIntervalObj, "id");
		info.img = AppUtil.getJsonStringValue(ActiveIntervalObj, "img");
		info.alt = AppUtil.getJsonStringValue(ActiveIntervalObj, "alt");
		info.url = AppUtil.getJsonStringValue(ActiveIntervalObj, "url");
		info.goods_id = AppUtil.getJsonStringValue(ActiveIntervalObj, "goods_id");
		info.channel = AppUtil.getJsonStringValue(ActiveIntervalObj, "channel");

		JSONObject moduleObj = AppUtil.getJsonObject(dataObj, "module");

		JSONArray privilegeArray = AppUtil.getJsonArray(moduleObj,
				"privilege");
		for (int i = 0; i < privilegeArray.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(privilegeArray, i);
			Product product = Product.parseItem(itemObj);
			info.privilegeList.add(product);
		}

		JSONArray mallArray = AppUtil.getJsonArray(moduleObj, "mall");
		for (int i = 0; i < mallArray.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(mallArray, i);
			Product product = Product.parseItem(itemObj);
			info.mallList.add(product);
		}

		// Read from data.class directly, not from under module; each ChannelClass gets id, img and
		// name.
		JSONArray classArray = AppUtil.getJsonArray(dataObj, "class");
		for (int i = 0; i < classArray.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(classArray, i);
			ChannelClass item = new ChannelClass();
			item.id = AppUtil.getJsonStringValue(itemObj, "id");
			item.img = AppUtil.getJsonStringValue(itemObj, "img");
			item.name = AppUtil.getJsonStringValue(itemObj, "name");

			info.classList.add(item);
		}

		JSONArray productArray = AppUtil.getJsonArray(dataObj, "products");
		for (int i = 0; i < productArray.length(); i++) {
			JSONObject itemObj = AppUtil.getJsonObject(productArray, i);
			Product product = Product.parseItem(itemObj);
			info.productList.add(product);
		}

		return info;
	}

}
