/*
 * Builds one product detail record from a single product JSON object. Every scalar field is copied
 * as a string from the key of the same name, and the "specific" array becomes a list of Specific
 * entries. Unlike the response parsers nearby, parse receives the item object itself and does no
 * code check. The caller must therefore pass the product object, not the whole response envelope.
 * Each specification's comma-separated "value" is split into an array of options.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  商品详情
 *
 */
public class ChannelModule implements Serializable {
    private static final long serialVersionUID = -7355551615332844978L;

    /** 商品id */
    public String id;
    /** 商品名字 */
    public String name;
    /** 商品编号 */
    public String goods_no;
    /** 模型id */
    public String model_id;
    /** 售价 */
    public String sell_price;
    /** 市场价 */
    public String market_price;
    /** 成本价 */
    public String cost_price;
    /** 上架时间 */
    public String up_time;
    /** 下架时间 */
    public String down_time;
    /** 创建时间 */
    public String create_time;
    /** 库存数量 */
    public String store_nums;
    /** 商品默认图 */
    public String img;

    /** 是否删除 */
    public String is_del;

    /** 内页详细说明 */
    public String content;
    /** 商品关键字 */
    public String keywords;
    /** 商品描述 */
    public String description;
    /** 商品搜索词 */
    public String search_words;
    /** 商品重量 */
    public String weight;
    /** 兑换元宝 */
    public String ingot;
    /** 兑换积分 */
    public String point;
    /** 计量单位 */
    public String unit;

    /** 品牌id */
    public String brand_id;
    /** 访问次数 */
    public String visit;
    /** 商品被收藏次数 */
    public String favorite;
    /** 排序 */
    public String sort;
    /** 兑换生鲜币 */
    public String exp;
    /** 多少人评论过 */
    public String comments;
    /** 多少人购买 */
    public String sale;
    /** 商品评分 */
    public String grade;
    /** 开始时间 */
    public String start_time;
    /** 结束时间 */
    public String end_time;

    /**
     * Specifications in "specific" array order; parse always assigns a new list, which is empty
     * when the array has no elements.
     */
    public List<Specific> params;

    /** 解析商品详情 **/
    public static ChannelModule parse(JSONObject itemObj) {
        // Prices, stock, counts, weight and times are kept as the strings returned; nothing here
        // converts or range-checks them, so callers must parse numbers themselves.
        ChannelModule module = new ChannelModule();

        module.id = AppUtil.getJsonStringValue(itemObj, "id");
        module.name = AppUtil.getJsonStringValue(itemObj, "name");
        module.goods_no = AppUtil.getJsonStringValue(itemObj, "goods_no");
        module.model_id = AppUtil.getJsonStringValue(itemObj, "model_id");
        module.sell_price = AppUtil.getJsonStringValue(itemObj, "sell_price");
        module.market_price = AppUtil.getJsonStringValue(itemObj, "market_price");
        module.cost_price = AppUtil.getJsonStringValue(itemObj, "cost_price");
        module.up_time = AppUtil.getJsonStringValue(itemObj, "up_time");
        module.down_time = AppUtil.getJsonStringValue(itemObj, "down_time");
        module.create_time = AppUtil.getJsonStringValue(itemObj, "create_time");
        module.store_nums = AppUtil.getJsonStringValue(itemObj, "store_nums");
        module.img = AppUtil.getJsonStringValue(itemObj, "img");
        // is_del is copied as-is; parse builds the record whatever its value, leaving filtering to
        // the caller.
        module.is_del = AppUtil.getJsonStringValue(itemObj, "is_del");

        module.content = AppUtil.getJsonStringValue(itemObj, "content");
        module.keywords = AppUtil.getJsonStringValue(itemObj, "keywords");
        module.description = AppUtil.getJsonStringValue(itemObj, "description");
        module.search_words = AppUtil.getJsonStringValue(itemObj, "search_words");
        module.weight = AppUtil.getJsonStringValue(itemObj, "weight");
        module.ingot = AppUtil.getJsonStringValue(itemObj, "ingot");
        module.point = AppUtil.getJsonStringValue(itemObj, "point");
        module.unit = AppUtil.getJsonStringValue(itemObj, "unit");

        module.brand_id = AppUtil.getJsonStringValue(itemObj, "brand_id");
        module.visit = AppUtil.getJsonStringValue(itemObj, "visit");
        module.favorite = AppUtil.getJsonStringValue(itemObj, "favorite");
        module.sort = AppUtil.getJsonStringValue(itemObj, "sort");
        module.exp = AppUtil.getJsonStringValue(itemObj, "exp");
        module.comments = AppUtil.getJsonStringValue(itemObj, "comments");
        module.sale = AppUtil.getJsonStringValue(itemObj, "sale");
        module.grade = AppUtil.getJsonStringValue(itemObj, "grade");
        module.start_time = AppUtil.getJsonStringValue(itemObj, "start_time");
        module.end_time = AppUtil.getJsonStringValue(itemObj, "end_time");

        // The list is created before the loop so the record always has params, even with no
        // specifications.
        module.params = new ArrayList<Specific>();
        JSONArray array = AppUtil.getJsonArray(itemObj, "specific");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = AppUtil.getJsonObject(array, i);
            Specific item = new Specific();
            // id, name and type are copied unchanged; only value is reshaped below.
            item.id = AppUtil.getJsonStringValue(obj, "id");
            item.name = AppUtil.getJsonStringValue(obj, "name");
            item.type = AppUtil.getJsonStringValue(obj, "type");

            String value = AppUtil.getJsonStringValue(obj, "value");
            // String.split drops trailing empty strings: "red,blue" gives two options, "red,blue,"
            // also gives two, and a value with no comma gives a one-element array holding the
            // whole string.
            item.value = value.split(",");
            module.params.add(item);
        }

        return module;
    }
}
