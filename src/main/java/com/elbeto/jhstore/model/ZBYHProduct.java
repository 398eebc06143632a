/*
 * Parses a paged list of shops. parse checks the response code, copies the pageinfo object into
 * the caller's PageBean, then maps each element of the data array to a ZBYHProduct holding gallery
 * images, contact details and distance. The PageBean works as an out-parameter: it is updated as a
 * side effect, while the method returns only the item list.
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
 * 门店优惠、办公设备
 */
public class ZBYHProduct implements Serializable {
	
	private static final long serialVersionUID = 4608584408295072335L;
	
	public String id;
	public String img;
	public String[] shop_img;
	public String shopName;
	public String address;
	public String description;
	public String tel;
	public String distance;

	/**
	 * The caller supplies pageBean and fills it through PageBean.constructPageBean. The caller
	 * keeps its own instance and reads the paging info from it after the call.
	 */
	public static List<ZBYHProduct> parse(JSONObject data,PageBean pageBean) throws MyException {
		int code = AppUtil.getJsonIntegerValue(data, "code", -1);
		if(code != 200){
			ErrorType e = new ErrorType(code, AppUtil.getJsonStringValue(data, "msg"));
			throw new MyException(e.getErrorBody(), e.getErrorCode());
		}
		JSONObject pageObj = AppUtil.getJsonObject(data, "pageinfo");
		// Paging is copied before the items are read. On a non-200 code the method throws first,
		// so the PageBean is left untouched.
		PageBean.constructPageBean(pageBean, pageObj);
		
		List<ZBYHProduct> list = new ArrayList<ZBYHProduct>();
		JSONArray jsonArray = AppUtil.getJsonArray(data, "data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = AppUtil.getJsonObject(jsonArray, i);

			ZBYHProduct zb = new ZBYHProduct();
			zb.id = AppUtil.getJsonStringValue(jsonObj, "id");
			
			
			zb.distance = AppUtil.getJsonStringValue(jsonObj, "distance");
			
			// shop_img is a JSON array converted to a String[] for the shop's picture gallery. It
			// is separate from the single img string read below.
			JSONArray jsonImgsArray = AppUtil.getJsonArray(jsonObj, "shop_img");
			zb.shop_img = AppUtil.getJsonStringArrayValue(jsonImgsArray);
			
			zb.address =  AppUtil.getJsonStringValue(jsonObj, "address");
			zb.tel =  AppUtil.getJsonStringValue(jsonObj, "tel");
			zb.description =  AppUtil.getJsonStringValue(jsonObj, "description");
			zb.img =  AppUtil.getJsonStringValue(jsonObj, "img");
			zb.shopName =  AppUtil.getJsonStringValue(jsonObj, "shopName");
			
			list.add(zb);
		}

		return list;
	}
}
