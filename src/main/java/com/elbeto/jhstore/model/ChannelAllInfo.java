/*
 * Parses a channel page response into five lists: banners, privilege products, mall products,
 * categories and the main product list. After the code check, every list is created first. Each
 * list is then filled from its own array, either under "data" ("banner", "class", "products") or
 * one level deeper under "data.module" ("privilege", "mall"). All three product lists go through
 * Product.parseItem, while banners and categories are built inline field by field. Each list keeps
 * the order of its JSON array.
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
 * 频道列表信息
 * 
 */
public class ChannelAllInfo implements Serializable {
    private static final long serialVersionUID = 1615004216767649854L;

    /** 轮播图 */
    public List<Banner> bannerList;
    /** 模块-商城商品 */
    public List<Product> mallList;
    /** 模块-特权商品 */
    public List<Product> privilegeList;
    /** 分类 */
    public List<ChannelClass> classList;
    /** 商品 */
    public List<Product> productList;

    /** 解析频道所有信息 **/
    public static ChannelAllInfo parse(JSONObject json) throws MyException {

        // Any code other than 200 aborts parsing with a MyException built from the code and "msg";
        // -1 is the third argument given to this lookup.
        int code = AppUtil.getJsonIntegerValue(json, "code", -1);

        if (code != 200) {
            ErrorType errorType = new ErrorType(code,
                    AppUtil.getJsonStringValue(json, "msg"));
            throw new MyException(errorType.getErrorBody(), errorType
                    .getErrorCode());
        }

        ChannelAllInfo info = new ChannelAllInfo();

        JSONObject dataObj = AppUtil.getJsonObject(json, "data");

        // All five lists exist before any loop runs, so a section whose array has no elements
        // still yields an empty list rather than null.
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

        // The privilege and mall arrays are read from this nested "module" object, not from "data"
        // directly.
        JSONObject moduleObj = AppUtil.getJsonObject(dataObj, "module");

        JSONArray privilegeArray = AppUtil.getJsonArray(moduleObj, "privilege");
        for (int i = 0; i < privilegeArray.length(); i++) {
            JSONObject itemObj = AppUtil.getJsonObject(privilegeArray, i);
            // Product.parseItem is shared by the privilege, mall and main product loops, so a
            // change to it alters all three lists at once.
            Product product = Product.parseItem(itemObj);
            info.privilegeList.add(product);
        }
        JSONArray mallArray = AppUtil.getJsonArray(moduleObj, "mall");
        for (int i = 0; i < mallArray.length(); i++) {
            JSONObject itemObj = AppUtil.getJsonObject(mallArray, i);
            Product product = Product.parseItem(itemObj);
            info.mallList.add(product);
        }

        JSONArray classArray = AppUtil.getJsonArray(dataObj, "class");
        for (int i = 0; i < classArray.length(); i++) {
            JSONObject itemObj = AppUtil.getJsonObject(classArray, i);
            // Only id, img and name are read here; parent_id and subClassList of these categories
            // stay null.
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
