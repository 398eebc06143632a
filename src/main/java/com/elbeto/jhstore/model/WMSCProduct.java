/*
 * Parses shop entries into WMSCProduct objects through two entry points that share parseItem for
 * the per-shop mapping. parse takes a whole reply, checks its code, passes "pageinfo" to
 * PageBean.constructPageBean and maps the "data" array. parseList maps a bare array with no code
 * or paging step, which is how WMSCAllInfo.parse uses it. A change to the key mapping in parseItem
 * therefore reaches both paths.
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

public class WMSCProduct implements Serializable {
	private static final long serialVersionUID = 4608584408295072335L;
	public String id;
	public String shopName;
	public String shop_img;
	public String address;
	public String tel;
	public String distance;
	public String discount;

	public static List<WMSCProduct> parse(JSONObject jo, PageBean pageInfo)
			throws MyException {
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		PageBean.constructPageBean(pageInfo,
				AppUtil.getJsonObject(jo, "pageinfo"));
		// Each element goes through parseItem, so for the same array this list and the one from
		// parseList hold identically mapped objects.
		List<WMSCProduct> wmscBannerlist = new ArrayList<WMSCProduct>();

		JSONArray ja = AppUtil.getJsonArray(jo, "data");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject joData = AppUtil.getJsonObject(ja, i);
			WMSCProduct wmscBanner = parseItem(joData);
			wmscBannerlist.add(wmscBanner);
		}
		return wmscBannerlist;
	}

	public static List<WMSCProduct> parseList(JSONArray ja) {
		List<WMSCProduct> wmscBannerlist = new ArrayList<WMSCProduct>();
		for (int i = 0; i < ja.length(); i++) {
			WMSCProduct wmscBanner = parseItem(AppUtil.getJsonObject(ja, i));
			wmscBannerlist.add(wmscBanner);
		}
		return wmscBannerlist;
	}
	
	public static WMSCProduct parseItem (JSONObject joData){
		WMSCProduct wmscBanner = new WMSCProduct();
		wmscBanner.id = AppUtil.getJsonStringValue(joData, "id");
		wmscBanner.shopName = AppUtil.getJsonStringValue(joData, "shopName");
		// The key "img" fills shop_img; the other six keys match their field names.
		wmscBanner.shop_img = AppUtil.getJsonStringValue(joData, "img");
		wmscBanner.address = AppUtil.getJsonStringValue(joData, "address");
		wmscBanner.tel = AppUtil.getJsonStringValue(joData, "tel");
		wmscBanner.distance = AppUtil.getJsonStringValue(joData, "distance");
		wmscBanner.discount = AppUtil.getJsonStringValue(joData, "discount");
		return wmscBanner;
	}
}
