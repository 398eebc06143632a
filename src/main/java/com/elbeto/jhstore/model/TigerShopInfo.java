/*
 * Parses status-checked shop responses into TigerShopInfo lists. tigerShopCount reads each element
 * of the data array into a shop with name, id, phone and address, keeping array order.
 * tigerObtianShopCount runs the same status check but returns an empty list without reading data.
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

public class TigerShopInfo  implements Serializable {
	private static final long serialVersionUID = 579668672279856285L;

		public String shopName;
		public String shopId;
		public String phone;
		public String address;
		
		public static List<TigerShopInfo> tigerShopCount(JSONObject json) throws MyException {
			int code = AppUtil.getJsonIntegerValue(json, "code", -1);
			if (code != 200) {
				ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
				throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
			}
	    List<TigerShopInfo> list = new ArrayList<TigerShopInfo>();
			JSONArray jr = AppUtil.getJsonArray(json, "data");	
						// Creates one new TigerShopInfo per element, so an empty data array gives
						// an empty list.
						for(int i=0;i<jr.length();i++){
							TigerShopInfo item = new TigerShopInfo();
							JSONObject job = AppUtil.getJsonObject(jr, i);
					  item.shopName = AppUtil.getJsonStringValue(job, "shopName");
					  item.shopId = AppUtil.getJsonStringValue(job, "shopId");
					  item.phone = AppUtil.getJsonStringValue(job, "phone");
					  item.address = AppUtil.getJsonStringValue(job, "address");
					  list.add(item);
						}
			return list;
		}
		
		
		/**
		 * On success this returns a new empty list every time. A non-200 code still throws
		 * MyException, as in tigerShopCount.
		 */
		public static List<TigerShopInfo> tigerObtianShopCount(JSONObject json) throws MyException {

			int code = AppUtil.getJsonIntegerValue(json, "code", -1);
			if (code != 200) {
				ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
				throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
			}
	    List<TigerShopInfo> list = new ArrayList<TigerShopInfo>();
			
		return list;
		}
		
}
