/*
 * Parses three status-checked responses into lists of TigerRecord. tigerRecCount builds one item
 * from a data object. tigerPrizeRecord and WinPrizeRecord walk a data array and read keys with
 * JSONObject.getString, which throws JSONException on a missing key. Those exceptions are caught
 * and printed per item, so parsing goes on with the next element.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TigerRecord  implements Serializable {
	private static final long serialVersionUID = 7859568447148349199L;
	
	public String name;
	public String img;	
	public String discription;
	public String stock;
	public String type;
	public String time;
	public String good_name;
	public String good_type;
	public String id;
	public String shop_name;
	public String shop_address;
	public String shop_phone;
	public String goods_id;
	public String channel;
	public String value;

       /**
        * The JSON key name is stored in good_name, not name. The returned list always has exactly
        * one item.
        */
       public static List<TigerRecord> tigerRecCount(JSONObject json) throws MyException {
               
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		} 
    List<TigerRecord> listrec = new ArrayList<TigerRecord>();
		JSONObject j = AppUtil.getJsonObject(json, "data");
		TigerRecord item = new TigerRecord();
		item.good_name = AppUtil.getJsonStringValue(j, "name");
		item.img = AppUtil.getJsonStringValue(j, "img");
		item.discription = AppUtil.getJsonStringValue(j, "discription");
		item.stock = AppUtil.getJsonStringValue(j, "stock");
		item.type = AppUtil.getJsonStringValue(j, "type");
		listrec.add(item);
return listrec;
	}
	public static List<TigerRecord> tigerPrizeRecord(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
	    List<TigerRecord> listrec = new ArrayList<TigerRecord>();
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		} 
		JSONArray jarry =  AppUtil.getJsonArray(json, "data");	
		
		for(int i = 0;i < jarry.length();i++){
			JSONObject obj = AppUtil.getJsonObject(jarry, i);
			TigerRecord item = new TigerRecord();
			 
			  // If a key is missing, getString throws and the rest of this item's assignments are
			  // skipped. The item is still added, with the earlier fields set and the others null.
			  // For example, a missing phone key leaves only shop_phone null.
			  try {
		item.good_name = obj.getString("good_name");
			  item.img = obj.getString("img");
			  item.type = obj.getString("type");
			  item.good_type = obj.getString("good_type");
			  item.time = obj.getString("time");
			  item.id = obj.getString("id");
			  // The server keys shopName, address and phone map to the shop_ fields.
			  item.shop_name = obj.getString("shopName");
			  item.shop_address = obj.getString("address");
			  item.shop_phone = obj.getString("phone");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listrec.add(item);
			}
			
return listrec;
	}
	
     
//中奖记录
	public static List<TigerRecord> WinPrizeRecord(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		} 
		JSONArray jarry2 =  AppUtil.getJsonArray(json, "data");			

	    List<TigerRecord> listrec = new ArrayList<TigerRecord>();
			for(int i=0;i<jarry2.length();i++){
				JSONObject obj2 = AppUtil.getJsonObject(jarry2, i);
				TigerRecord item2 = new TigerRecord();
				  // A missing key stops the remaining assignments, as in tigerPrizeRecord, but
				  // whether the item is kept is decided separately below.
				  try {
			item2.name = obj2.getString("name");
				  item2.img = obj2.getString("img");
				  item2.discription = obj2.getString("discription");
				  item2.stock = obj2.getString("stock");
				  item2.value = obj2.getString("value");
				} catch (JSONException e) {
					e.printStackTrace();
		}
			try {
				// Items whose name is "0" are left out. If name is missing, getString throws
				// again, the exception is printed and the item is not added. For example, names
				// "A", "0", "B" give two records.
				if(!obj2.getString("name").equals("0")){
					listrec.add(item2);
						
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				  
	}
			return listrec;
	}
	
}
