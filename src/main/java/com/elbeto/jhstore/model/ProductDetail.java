/*
 * Turns a product-detail response into one ProductDetail. parse checks the envelope's code field
 * and either throws MyException built from ErrorType or passes the data object to parseItem.
 * parseItem copies the flat fields first, then builds the nested parts: comments from Eval, spec
 * entries from spec_array, image paths from imgarray, shop fields from shop_info and store fields
 * from store_info. Most numeric server values are kept as strings; is_favorite and comment_num are
 * the int-valued reads. The specific and enquiry lists are built by SpecificDetail.parse and
 * Enquire.parseList.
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
 * 商品详细信息的类，商品详细接口返回的数据
 *
 */

public class ProductDetail implements Serializable {

	private static final long	serialVersionUID	= -5367451632667555459L;
	/**
	 * Also serves as the fallback source for id when the id key is empty.
	 */
	public String				goods_id;
	public String				id;				//(int) 自增id
	public String				name;			//(string) 商品名称
	public String				goods_no;		//(string) 商品编号
	public String				model_id;		//(int) 商品模型id(商品参数)
	public String				sell_price;		//(numberic) 销售价
	public String				market_price;	//(numberic) 市场价
	public String				cost_price;		//(numberic) 成本价
	public String				create_time;	//(string) 新增时间
	public String				store_nums;		//(int) 購買数量
	public String				img;			//(string) 显示图片
	public String				is_del;			//(int) 是否删除
	public String				goods_array;	//规格组id
	public String				content;		//(text) 描述
	public String				keywords;		//(string) 商品关键字
	public String				description;	//(text) 商品描述
	public String				search_words;	//(string) 搜索关键字
	public String				weight;			//(int) 重量(克)
	public String				ingot;			//(int) 赠送金币
	public String				point;			//(int) 赠送积分
	public String				unit;			//(string) 单位(件/个...)
	public String				brand_id;		//(int) 品牌ID
	public String				visit;			//(int) 访问量
	public String				favorite;		//(int) 收藏量
	/**
	 * True only when the server's is_favorite integer equals exactly 1.
	 */
	public boolean				is_favorite;	//是否收藏
	public String				sort;			//(int) 排序
	public String				exp;
	public String				comments;		//(int) 评论总数
	public String				sale;			//(int) 销售量
	public String				up_time;		//(string) 上架时间
	public String				down_time;		//(string) 下架时间
	public String				grade;			//(int) 评级
	public String				start_time;		//(date) 开始时间(预售开始)
	public String				end_time;		//(date) 结束时间(预售结束)
	public String				channel;		//商品渠道 加到购物车的时候需要
	/**
	 * Read from the key Eval_num; it decides whether commentList is parsed at all.
	 */
	public int					comment_num;	//评价个数
	public String				num;			//商品对应的购物车数量
	public String				good_parameter;	//商品参数
	public String				share_url;			//分享的url指向

	public String				shopImage;		//商家图标
	public String				shopId;			//商家ID
	/**
	 * Taken from shop_info first, then from the top-level shop_name key when that comes back
	 * empty.
	 */
	public String				shopName;		//商家名称

	/**
	 * Stays null unless comment_num is greater than 0.
	 */
	public List<Comment>		commentList;	//评价列表
	public List<SpecificDetail>	specificList;	//规格详细列表
	/**
	 * Rebuilt from spec_array on every parse, so it is empty rather than null when spec_array has
	 * no entries.
	 */
	public List<Specific>		params;			//规格
	public List<Enquire>		enquireList;	//咨询列表
	/**
	 * One image path per imgarray element, with the same length and order.
	 */
	public String[]				imageList;

	public String	store_id;
	public String	store_name;
	public String	store_logo;
	public String	store_address;
	public String	store_collect;
	public String	store_goodsNum;
	
	public String have_spec; //是否有规格

	/**
	 * Any code other than 200 throws MyException with ErrorType's body and code. That includes the
	 * -1 default used when the code key is absent. Otherwise the data object is handed to
	 * parseItem.
	 */
	public static ProductDetail parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		JSONObject object = AppUtil.getJsonObject(json, "data");
		ProductDetail detail = parseItem(object);
		return detail;
	}

	/**
	 * Does no code check itself, so callers pass the inner data object, as parse does.
	 */
	public static ProductDetail parseItem(JSONObject obj) {
		ProductDetail item = new ProductDetail();
		item.goods_id = AppUtil.getJsonStringValue(obj, "goods_id");
		item.id = AppUtil.getJsonStringValue(obj, "id");
		item.name = AppUtil.getJsonStringValue(obj, "name");
		item.goods_no = AppUtil.getJsonStringValue(obj, "goods_no");
		item.model_id = AppUtil.getJsonStringValue(obj, "model_id");
		item.sell_price = AppUtil.getJsonStringValue(obj, "sell_price");
		item.market_price = AppUtil.getJsonStringValue(obj, "market_price");
		item.cost_price = AppUtil.getJsonStringValue(obj, "cost_price");
		item.up_time = AppUtil.getJsonStringValue(obj, "up_time");
		item.down_time = AppUtil.getJsonStringValue(obj, "down_time");
		item.create_time = AppUtil.getJsonStringValue(obj, "create_time");
		item.store_nums = AppUtil.getJsonStringValue(obj, "store_nums");
		item.img = AppUtil.getJsonStringValue(obj, "img");
		item.is_del = AppUtil.getJsonStringValue(obj, "is_del");
		item.content = AppUtil.getJsonStringValue(obj, "content");
		item.keywords = AppUtil.getJsonStringValue(obj, "keywords");
		item.description = AppUtil.getJsonStringValue(obj, "description");
		item.search_words = AppUtil.getJsonStringValue(obj, "search_words");
		item.weight = AppUtil.getJsonStringValue(obj, "weight");
		item.ingot = AppUtil.getJsonStringValue(obj, "ingot");
		item.point = AppUtil.getJsonStringValue(obj, "point");
		item.unit = AppUtil.getJsonStringValue(obj, "unit");
		item.brand_id = AppUtil.getJsonStringValue(obj, "brand_id");
		item.visit = AppUtil.getJsonStringValue(obj, "visit");
		item.favorite = AppUtil.getJsonStringValue(obj, "favorite");
		// For example, an is_favorite of 1 gives true, while 0 or 2 gives false.
		item.is_favorite = AppUtil.getJsonIntegerValue(obj, "is_favorite") == 1;
		item.sort = AppUtil.getJsonStringValue(obj, "sort");
		item.exp = AppUtil.getJsonStringValue(obj, "exp");
		item.comments = AppUtil.getJsonStringValue(obj, "comments");
		item.sale = AppUtil.getJsonStringValue(obj, "sale");
		item.grade = AppUtil.getJsonStringValue(obj, "grade");
		item.start_time = AppUtil.getJsonStringValue(obj, "start_time");
		item.end_time = AppUtil.getJsonStringValue(obj, "end_time");
		item.comment_num = AppUtil.getJsonIntegerValue(obj, "Eval_num");
		item.num = AppUtil.getJsonStringValue(obj, "num");
		item.good_parameter = AppUtil.getJsonStringValue(obj, "good_parameter");
		item.share_url = AppUtil.getJsonStringValue(obj, "share_url");

		// With Eval_num 0, commentList stays null even if an Eval array is present.
		if (item.comment_num > 0)
			item.commentList = Comment.parseList(AppUtil.getJsonArray(obj, "Eval"));

		item.params = new ArrayList<Specific>();

		JSONArray array = AppUtil.getJsonArray(obj, "spec_array");

		for (int i = 0; i < array.length(); i++) {

			JSONObject subObj = AppUtil.getJsonObject(array, i);
			Specific sItem = new Specific();
			sItem.id = AppUtil.getJsonStringValue(subObj, "id");
			sItem.name = AppUtil.getJsonStringValue(subObj, "name");
			sItem.type = AppUtil.getJsonStringValue(subObj, "type");
			// The value and spec_str strings are split on commas, so "S,M,L" becomes a
			// three-element array in the same order.
			sItem.value = AppUtil.getJsonStringValue(subObj, "value").split(",");
			sItem.spec_str = AppUtil.getJsonStringValue(subObj, "spec_str").split(",");
			item.params.add(sItem);
		}

		JSONArray subArray = AppUtil.getJsonArray(obj, "imgarray");

		// The array is sized from imgarray before filling, so each index i matches element i of
		// the response.
		item.imageList = new String[subArray.length()];
		for (int i = 0; i < subArray.length(); i++) {
			JSONObject subItemObj = AppUtil.getJsonObject(subArray, i);
			item.imageList[i] = AppUtil.getJsonStringValue(subItemObj, "path");
		}

		JSONObject shopObj = AppUtil.getJsonObject(obj, "shop_info");

		item.shopImage = AppUtil.getJsonStringValue(shopObj, "logo");
		item.shopId = AppUtil.getJsonStringValue(shopObj, "shopId");
		item.shopName = AppUtil.getJsonStringValue(shopObj, "shopName");

		// The top-level shop_name is read only when shop_info gave no shopName.
		if (AppUtil.isEmpty(item.shopName)) {
			item.shopName = AppUtil.getJsonStringValue(obj, "shop_name");
		}

		item.specificList = SpecificDetail.parse(AppUtil.getJsonArray(obj, "specific"));
		item.enquireList = Enquire.parseList(AppUtil.getJsonArray(obj, "Enquire"));
		item.goods_array = AppUtil.getJsonStringValue(obj, "goods_array");

		// Falls back to goods_id, so id carries a product identifier whichever of the two keys the
		// response fills.
		if (AppUtil.isEmpty(item.id)) {
			item.id = AppUtil.getJsonStringValue(obj, "goods_id");
		}
		// store_info is read independently of shop_info, so the shop* and store_* fields can both
		// be set on one item.
		JSONObject storeObj = AppUtil.getJsonObject(obj, "store_info");
		item.store_id = AppUtil.getJsonStringValue(storeObj, "store_id");
		item.store_name = AppUtil.getJsonStringValue(storeObj, "store_name");
		item.store_logo = AppUtil.getJsonStringValue(storeObj, "store_logo");
		item.store_address = AppUtil.getJsonStringValue(storeObj, "store_address");
		item.store_collect = AppUtil.getJsonStringValue(storeObj, "store_collect");
		item.store_goodsNum = AppUtil.getJsonStringValue(storeObj, "store_goodsNum");
		item.have_spec = AppUtil.getJsonStringValue(obj, "have_spec");
		return item;
	}
}
