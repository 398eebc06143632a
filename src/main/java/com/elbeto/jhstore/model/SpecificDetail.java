/*
 * Converts an array of JSON objects into SpecificDetail items. Each item carries price, stock and
 * identity strings plus a nested list of Specific entries built from that object's spec_array.
 * Both arrays keep their order.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecificDetail implements Serializable {

	private static final long serialVersionUID = -8966544461423832541L;
	
	public String cost_price;
	public String products_no;
	public String id;
	public String weight;
	public String sell_price;
	public List<Specific> specificList;
	public String market_price;//市场价
	public String store_nums;//商品库存
	public String goods_id;  //商品id
	
	/**
	 * Needs no status code because the caller passes the array itself. An empty array gives an
	 * empty list.
	 */
	public static List<SpecificDetail> parse(JSONArray array) {
		
	    List<SpecificDetail> list = new ArrayList<SpecificDetail>();
		for (int i = 0; i < array.length(); i++) {
			
			JSONObject itemObj = AppUtil.getJsonObject(array, i);
			SpecificDetail item = new SpecificDetail();
			item.products_no =  AppUtil.getJsonStringValue(itemObj, "products_no");
			item.id =  AppUtil.getJsonStringValue(itemObj, "id");
			item.sell_price =  AppUtil.getJsonStringValue(itemObj, "sell_price");
			item.weight =  AppUtil.getJsonStringValue(itemObj, "weight");
			item.cost_price =  AppUtil.getJsonStringValue(itemObj, "cost_price");
			item.market_price =  AppUtil.getJsonStringValue(itemObj, "market_price");
			item.store_nums =  AppUtil.getJsonStringValue(itemObj, "store_nums");
			item.goods_id = AppUtil.getJsonStringValue(itemObj, "goods_id");
			
			// Each item gets a new list, so items never share specification lists.
			item.specificList = new ArrayList<Specific>();
			JSONArray spec_array = AppUtil.getJsonArray(itemObj, "spec_array");
			
			for (int j = 0; j < spec_array.length(); j++) {
				JSONObject obj = AppUtil.getJsonObject(spec_array, j);
				Specific spec = new Specific();
				spec.id = AppUtil.getJsonStringValue(obj, "id");
				spec.name = AppUtil.getJsonStringValue(obj, "name");
				spec.type = AppUtil.getJsonStringValue(obj, "type");
				// Splits value on commas: "S,M,L" becomes three strings. String.split drops
				// trailing empty parts, so "S,M," gives two.
				spec.value = AppUtil.getJsonStringValue(obj, "value").split(",");
				
				item.specificList.add(spec);
			}

			list.add(item);
		}
		
		return list;
	}

}
