/*
 * Parses city lookup responses into GPSItem trees three levels deep: a city, its areas, and each
 * area's shops. parse expects "data.areaInfo" to be an array and fills list with one city per
 * element, leaving item null. parse2 expects "data.areaInfo" to be a single object and fills item,
 * leaving list null. Both build areas and shops the same way and reject any code other than 200
 * first.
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
 * 城市检索信息
 * 
 */
public class CityCheckAllInfo implements Serializable {

    private static final long serialVersionUID = 3669232873628700741L;

    /**
     * Set only by parse: one city tree per "areaInfo" element, in array order.
     */
    public List<GPSItem> list;

    /**
     * Set only by parse2: the single city read from the "areaInfo" object.
     */
    public GPSItem item;

    public static CityCheckAllInfo parse(JSONObject json) throws MyException {
        int code = AppUtil.getJsonIntegerValue(json, "code", -1);

        // A non-200 code throws a MyException carrying the code and "msg" before any tree is
        // built.
        if (code != 200) {
            ErrorType errorType = new ErrorType(code,
                    AppUtil.getJsonStringValue(json, "msg"));
            throw new MyException(errorType.getErrorBody(), errorType
                    .getErrorCode());
        }

        CityCheckAllInfo info = new CityCheckAllInfo();
        JSONObject dataObject = AppUtil.getJsonObject(json, "data");
        info.list = new ArrayList<GPSItem>();

        JSONArray areaInfoArray = AppUtil.getJsonArray(dataObject, "areaInfo");
        AppUtil.getJsonObject(dataObject, "default_area");

        for (int i = 0; i < areaInfoArray.length(); i++) {
            JSONObject itemObj = AppUtil.getJsonObject(areaInfoArray, i);
            // City fields sit in a nested "city" object inside each element, not on the element
            // itself.
            JSONObject cityObj = AppUtil.getJsonObject(itemObj, "city");
            GPSItem item = new GPSItem();
            item.area_id = AppUtil.getJsonStringValue(cityObj, "area_id");
            item.area_name = AppUtil.getJsonStringValue(cityObj, "area_name");

            JSONArray subArray = AppUtil.getJsonArray(cityObj, "area");
            // Each level's subList is assigned before its loop, so city and area nodes always have
            // a list; shop nodes get none and keep subList null.
            item.subList = new ArrayList<GPSItem>();
            for (int j = 0; j < subArray.length(); j++) {
                JSONObject subItemObj = AppUtil.getJsonObject(subArray, j);
                GPSItem subItem = new GPSItem();
                subItem.area_id = AppUtil.getJsonStringValue(subItemObj,
                        "area_id");
                subItem.area_name = AppUtil.getJsonStringValue(subItemObj,
                        "area_name");
                // Areas also carry sort and parent_id as strings; the city node itself reads
                // neither.
                subItem.sort = AppUtil.getJsonStringValue(subItemObj, "sort");
                subItem.parent_id = AppUtil.getJsonStringValue(subItemObj,
                        "parent_id");

                JSONArray shopArray = AppUtil.getJsonArray(subItemObj, "shop");
                subItem.subList = new ArrayList<GPSItem>();
                for (int m = 0; m < shopArray.length(); m++) {
                    JSONObject shopObj = AppUtil.getJsonObject(shopArray, m);
                    GPSItem shopItem = new GPSItem();
                    // Shop nodes fill id and name, not area_id and area_name, so code walking the
                    // tree must read different fields at the third level.
                    shopItem.id = AppUtil.getJsonStringValue(shopObj, "id");
                    shopItem.name = AppUtil.getJsonStringValue(shopObj, "name");
                    subItem.subList.add(shopItem);
                }
                item.subList.add(subItem);
            }
            info.list.add(item);
        }

        return info;
    }

    public static CityCheckAllInfo parse2(JSONObject json) throws MyException {
        int code = AppUtil.getJsonIntegerValue(json, "code", -1);

        // Same code check as parse: anything other than 200 throws before parsing.
        if (code != 200) {
            ErrorType errorType = new ErrorType(code,
                    AppUtil.getJsonStringValue(json, "msg"));
            throw new MyException(errorType.getErrorBody(), errorType
                    .getErrorCode());
        }

        // Builds the same city tree as one element of parse's loop, but list is never assigned, so
        // callers of parse2 must read item instead.
        CityCheckAllInfo info = new CityCheckAllInfo();
        JSONObject dataObject = AppUtil.getJsonObject(json, "data");
        // Despite its name this is a single object here; a response where "areaInfo" is an array
        // belongs to parse.
        JSONObject areaInfoArray = AppUtil.getJsonObject(dataObject, "areaInfo");

        info.item = new GPSItem();
        JSONObject cityObj = AppUtil.getJsonObject(areaInfoArray, "city");
        info.item.area_id = AppUtil.getJsonStringValue(cityObj, "area_id");
        info.item.area_name = AppUtil
                .getJsonStringValue(cityObj, "area_name");

        JSONArray subArray = AppUtil.getJsonArray(cityObj, "area");
        // As in parse, the area and shop lists are created before their loops, so an area array
        // with no elements leaves an empty subList.
        info.item.subList = new ArrayList<GPSItem>();
        for (int j = 0; j < subArray.length(); j++) {
            JSONObject subItemObj = AppUtil.getJsonObject(subArray, j);
            GPSItem subItem = new GPSItem();
            subItem.area_id = AppUtil.getJsonStringValue(subItemObj, "area_id");
            subItem.area_name = AppUtil.getJsonStringValue(subItemObj,
                    "area_name");
            subItem.sort = AppUtil.getJsonStringValue(subItemObj, "sort");
            subItem.parent_id = AppUtil.getJsonStringValue(subItemObj,
                    "parent_id");

            JSONArray shopArray = AppUtil.getJsonArray(subItemObj, "shop");
            subItem.subList = new ArrayList<GPSItem>();
            for (int m = 0; m < shopArray.length(); m++) {
                JSONObject shopObj = AppUtil.getJsonObject(shopArray, m);
                GPSItem shopItem = new GPSItem();
                shopItem.id = AppUtil.getJsonStringValue(shopObj, "id");
                shopItem.name = AppUtil.getJsonStringValue(shopObj, "name");
                subItem.subList.add(shopItem);
            }
            info.item.subList.add(subItem);
        }

        return info;
    }
}
