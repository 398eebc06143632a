/*
 * Maps server product data onto Product objects in two shapes. parse checks the reply code, fills
 * the caller's PageBean and the shared static tatol_nums from pageinfo, then hands each data entry
 * to parseItem. parseItem reads the catalog fields and a nested specific array. parseBillItem
 * reads a different, smaller set of keys used for order lines, so which fields a Product has
 * filled depends on the parser that built it.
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

public class Product implements Serializable {

	private static final long serialVersionUID = 7972305901694234374L;

	public String id;
	public String shop_name;
	public String name;
	public String goods_no;
	public String goods_id;
	public String channel;
	public String model_id;
	public String market_price;// 市场价
	public String sell_price;// 实销价
	public String cost_price;// cost_price
	public String up_time;// 上架时间
	public String down_time;// 下架时间
	public String create_time;// 添加时间
	public String store_nums;// 库存
	public String img;// 商品图片
	public String is_del;// 是否会回收站
	public String content;// 描述1
	public String keywords;
	public String description;
	public String search_words;
	public String weight;
	public String ingot;// 购买可得元宝
	public String point;// 购买可得K点
	public String unit;
	public String brand_id;
	public String visit;// 浏览量
	public String favorite;// 收藏量
	public String sort;
	public String exp;
	public String comments;// 评论数
	public String sale;// 销量
	public String grade;
	public String start_time;// 活动开始时间
	public String end_time;// 活动结束时间
	public String cart_id;// 购物车ID,
	public String goods_price; //下单时价格
	public String goods_nums; //数量
	public String real_price; //商品实付金额
	public String goods_array;
	/**
	 * None of the parsers here sets isChecked, so it starts false.
	 */
	public boolean isChecked;
	/**
	 * Because this field is static, one value is shared by every Product and each parse call
	 * overwrites it. It holds the last reply's tatol_nums, not a count for any one object.
	 */
	public static int tatol_nums;
	public String goods_commonid;
	public String fav_time;
	/**
	 * Only parseItem fills this, with one Specific per entry of the specific array; parseBillItem
	 * leaves it null.
	 */
	public List<Specific> params;

	public static List<Product> parse(JSONObject json, PageBean pageBean) throws MyException {

		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}

		// pageinfo is read twice. First it goes into the PageBean, where tatol_nums becomes size
		// and a page total; it is then read again just below to copy the raw count into the static
		// field.
		PageBean.constructPageBean(pageBean, AppUtil.getJsonObject(json, "pageinfo"));
		System.out.println("json==========pageinfo==" + json.toString());
		Product.tatol_nums = AppUtil.getJsonIntegerValue(AppUtil.getJsonObject(json, "pageinfo"), "tatol_nums");
		List<Product> list = new ArrayList<Product>();
		JSONArray arry = AppUtil.getJsonArray(json, "data");

		// Items keep the order of the data array.
		for (int i = 0; i < arry.length(); i++) {

			JSONObject obj = AppUtil.getJsonObject(arry, i);
			Product product = parseItem(obj);
			list.add(product);
		}
		return list;
	}

	// 商品派生方法
	public static Product parseItem(JSONObject obj) {
		// shop_name, goods_price, goods_nums, real_price and goods_array are not read here; only
		// parseBillItem sets them.
		Product module = new Product();
		module.goods_commonid = AppUtil.getJsonStringValue(obj, "goods_commonid");
		module.id = AppUtil.getJsonStringValue(obj, "id");
		module.name = AppUtil.getJsonStringValue(obj, "name");
		module.goods_no = AppUtil.getJsonStringValue(obj, "goods_no");
		module.goods_id = AppUtil.getJsonStringValue(obj, "goods_id");
		module.channel = AppUtil.getJsonStringValue(obj, "channel");
		module.model_id = AppUtil.getJsonStringValue(obj, "model_id");
		module.sell_price = AppUtil.getJsonStringValue(obj, "sell_price");
		module.market_price = AppUtil.getJsonStringValue(obj, "market_price");
		module.cost_price = AppUtil.getJsonStringValue(obj, "cost_price");
		module.up_time = AppUtil.getJsonStringValue(obj, "up_time");
		module.down_time = AppUtil.getJsonStringValue(obj, "down_time");
		module.create_time = AppUtil.getJsonStringValue(obj, "create_time");
		module.store_nums = AppUtil.getJsonStringValue(obj, "store_nums");
		module.img = AppUtil.getJsonStringValue(obj, "img");
		module.is_del = AppUtil.getJsonStringValue(obj, "is_del");
		module.content = AppUtil.getJsonStringValue(obj, "content");
		module.keywords = AppUtil.getJsonStringValue(obj, "keywords");
		module.description = AppUtil.getJsonStringValue(obj, "description");
		module.search_words = AppUtil.getJsonStringValue(obj, "search_words");
		module.weight = AppUtil.getJsonStringValue(obj, "weight");
		module.ingot = AppUtil.getJsonStringValue(obj, "ingot");
		module.point = AppUtil.getJsonStringValue(obj, "point");
		module.unit = AppUtil.getJsonStringValue(obj, "unit");
		module.brand_id = AppUtil.getJsonStringValue(obj, "brand_id");
		module.visit = AppUtil.getJsonStringValue(obj, "visit");
		module.favorite = AppUtil.getJsonStringValue(obj, "favorite");
		module.sort = AppUtil.getJsonStringValue(obj, "sort");
		module.exp = AppUtil.getJsonStringValue(obj, "exp");
		module.comments = AppUtil.getJsonStringValue(obj, "comments");
		module.sale = AppUtil.getJsonStringValue(obj, "sale");
		module.grade = AppUtil.getJsonStringValue(obj, "grade");
		module.start_time = AppUtil.getJsonStringValue(obj, "start_time");
		module.end_time = AppUtil.getJsonStringValue(obj, "end_time");
		module.cart_id = AppUtil.getJsonStringValue(obj, "cart_id");
		module.fav_time = AppUtil.getJsonStringValue(obj, "fav_time");
		// params is always a new list, so an empty specific array gives an empty list rather than
		// null.
		module.params = new ArrayList<Specific>();
		JSONArray arry = AppUtil.getJsonArray(obj, "specific");
		for (int i = 0; i < arry.length(); i++) {
			JSONObject _obj = AppUtil.getJsonObject(arry, i);
			Specific item = new Specific();
			item.id = AppUtil.getJsonStringValue(_obj, "id");
			item.name = AppUtil.getJsonStringValue(_obj, "name");
			item.type = AppUtil.getJsonStringValue(_obj, "type");
			// value and spec_str arrive as comma-joined strings and are split into arrays, so
			// "S,M,L" becomes three elements. String.split drops trailing empty strings, so "S,M,"
			// gives two.
			item.value = AppUtil.getJsonStringValue(_obj, "value").split(",");
			item.spec_str = AppUtil.getJsonStringValue(_obj, "spec_str").split(",");
			module.params.add(item);
		}
		return module;
	}

	/**
	 * Builds a Product for an order line from price, quantity, name, image and shop keys only; id,
	 * params and the catalog fields stay null.
	 */
	public static Product parseBillItem(JSONObject obj) {
		Product item = new Product();
		item.real_price = AppUtil.getJsonStringValue(obj, "real_price");
		item.goods_price = AppUtil.getJsonStringValue(obj, "goods_price");
		item.name = AppUtil.getJsonStringValue(obj, "name");
		item.goods_id = AppUtil.getJsonStringValue(obj, "goods_id");
		item.img = AppUtil.getJsonStringValue(obj, "img");
		item.goods_nums = AppUtil.getJsonStringValue(obj, "goods_nums");
		// goods_array is kept as the raw string; nothing here parses it further.
		item.goods_array = AppUtil.getJsonStringValue(obj, "goods_array");
		item.shop_name = AppUtil.getJsonStringValue(obj, "shop_name");
		return item;
	}
}
