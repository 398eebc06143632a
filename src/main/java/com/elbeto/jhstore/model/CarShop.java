/*
 * Turns a cart response into a list of shops, each holding the cart lines sold by that shop. parse
 * first rejects any response whose code is not 200. It then fills the caller's PageBean from
 * "pageinfo", and only after that walks the "data" array. For each entry it builds one CarShop,
 * plus one CarProduct for every element of that entry's "goods" array. Shops and lines keep the
 * order of their JSON arrays.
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
 * 购物车-详细信息（商铺）
 * 
 */
public class CarShop implements Serializable {

    private static final long serialVersionUID = 1576699267062887979L;

    /**
     * Selection flag held on the object; parse never sets it, so every freshly parsed shop starts
     * unchecked.
     */
    public boolean isChecked = false;

    /**
     * 出售此商品的店铺ID
     */
    public String shop_id;
    /**
     * 出售此商品的店铺名称
     */
    public String shop_name;
    /**
     * [1基地2超市3商场4农夫]
     */
    public String channel_name;

    /**
     * Cart lines for this shop, in "goods" order; parse always assigns a new list, which is empty
     * when the array has no elements.
     */
    public List<CarProduct> list;

    /** 解析购物车店铺及商品明细 **/
    public static List<CarShop> parse(JSONObject json, PageBean pageBean)
            throws MyException {

        // The lookup is given -1 as its third argument; whatever it returns, any value other than
        // 200 is treated as a failed response.
        int code = AppUtil.getJsonIntegerValue(json, "code", -1);

        if (code != 200) {
            // The server's code and "msg" are wrapped in an ErrorType so the thrown MyException
            // carries its body text and code; nothing after this runs, and pageBean is left
            // untouched.
            ErrorType errorType = new ErrorType(code,
                    AppUtil.getJsonStringValue(json, "msg"));
            throw new MyException(errorType.getErrorBody(), errorType
                    .getErrorCode());
        }

        // pageBean is filled in place before any shop is parsed, so the caller reads paging data
        // from its own object rather than from the returned list.
        PageBean.constructPageBean(pageBean,
                AppUtil.getJsonObject(json, "pageinfo"));

        List<CarShop> list = new ArrayList<CarShop>();
        JSONArray dataObj = AppUtil.getJsonArray(json, "data");
        for (int i = 0; i < dataObj.length(); i++) {
            CarShop info = new CarShop();
            JSONObject shopObj = AppUtil.getJsonObject(dataObj, i);
            info.shop_id = AppUtil.getJsonStringValue(shopObj, "shop_id");
            info.shop_name = AppUtil.getJsonStringValue(shopObj, "shop_name");
            info.channel_name = AppUtil.getJsonStringValue(shopObj,
                    "channel_name");

            JSONArray productArray = AppUtil.getJsonArray(shopObj, "goods");
            info.list = new ArrayList<CarProduct>();
            for (int j = 0; j < productArray.length(); j++) {
                JSONObject obj = AppUtil.getJsonObject(productArray, j);
                CarProduct item = new CarProduct();

                item.id = AppUtil.getJsonStringValue(obj, "id");
                // Each line reads shop id and name from its own JSON object instead of copying
                // them from the enclosing CarShop, so the two can differ if the server sends
                // different values.
                item.shopId = AppUtil.getJsonStringValue(obj, "shop_id");
                item.shopName = AppUtil.getJsonStringValue(obj, "shop_name");
                item.goods_id = AppUtil.getJsonStringValue(obj, "goods_id");
                // Quantity is read as an int from "goods_num", while stock ("store_nums") and
                // price stay strings exactly as sent.
                item.num = AppUtil.getJsonIntegerValue(obj, "goods_num");
                item.goods_no = AppUtil.getJsonStringValue(obj, "goods_no");
                item.store_num = AppUtil.getJsonStringValue(obj, "store_nums");
                item.goods_img = AppUtil.getJsonStringValue(obj, "img");
                item.goods_name = AppUtil.getJsonStringValue(obj, "goods_name");
                item.sell_price = AppUtil.getJsonStringValue(obj, "sell_price");
                item.channel = AppUtil.getJsonStringValue(obj, "channel");
                item.modify_time = AppUtil.getJsonStringValue(obj, "modify_time");
                item.create_time = AppUtil.getJsonStringValue(obj, "create_time");
                item.spec_array = AppUtil.getJsonStringValue(obj, "spec_array");
                item.spec_value = AppUtil.getJsonStringValue(obj, "spec_value");
                info.list.add(item);
            }
            list.add(info);
        }

        return list;
    }
}
