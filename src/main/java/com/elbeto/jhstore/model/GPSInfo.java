/*
 * Builds a three-level tree of GPSItem nodes from a JSON response: a city, its areas, and each
 * area's shops. Both parse methods first check the response code and throw MyException unless it
 * is 200; only then do they walk the nested arrays. parse reads "data" as an array of wrappers,
 * each holding a "city", and fills list with one root per wrapper. parse2 reads "data" as a single
 * object holding one "city" and fills item. Each method leaves the other field null.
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

public class GPSInfo implements Serializable {
    private static final long serialVersionUID = -6543569817848451079L;

    /**
     * City roots filled by parse, one per element of the "data" array; stays null after parse2.
     */
    public List<GPSItem> list;

    /**
     * The single city root filled by parse2; stays null after parse.
     */
    public GPSItem item;

    public static GPSInfo parse(JSONObject jsonObject) throws MyException {
        // -1 is passed as the fallback, so any code other than 200, including that fallback, takes
        // the error branch below.
        int code = AppUtil.getJsonIntegerValue(jsonObject, "code", -1);
        // The check runs before "data" is read, so an error response never reaches the loops and
        // no partial GPSInfo is returned.
        if (code != 200) {
            ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(jsonObject, "msg"));
            throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
        }
        JSONArray array = AppUtil.getJsonArray(jsonObject, "data");
        GPSInfo info = new GPSInfo();
        info.list = new ArrayList<GPSItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = AppUtil.getJsonObject(array, i);
            // Each array element is only a wrapper; just its "city" object is read and its other
            // keys are ignored.
            JSONObject o1 = AppUtil.getJsonObject(o, "city");

            // A city node gets only area_id and area_name; sort, parent_id, id and name stay null
            // at this level.
            GPSItem item = new GPSItem();
            item.area_id = AppUtil.getJsonStringValue(o1, "area_id");
            item.area_name = AppUtil.getJsonStringValue(o1, "area_name");

            JSONArray arr2 = AppUtil.getJsonArray(o1, "area");
            // The list is created before the loop, so a city with an empty "area" array gets an
            // empty subList rather than null.
            item.subList = new ArrayList<GPSItem>();

            for (int j = 0; j < arr2.length(); j++) {
                JSONObject o2 = AppUtil.getJsonObject(arr2, j);
                GPSItem item2 = new GPSItem();
                item2.area_id = AppUtil.getJsonStringValue(o2, "area_id");
                item2.area_name = AppUtil.getJsonStringValue(o2, "area_name");
                // Area nodes also carry sort and parent_id, kept as strings as read.
                item2.sort = AppUtil.getJsonStringValue(o2, "sort");
                item2.parent_id = AppUtil.getJsonStringValue(o2, "parent_id");

                JSONArray arr3 = AppUtil.getJsonArray(o2, "shop");
                item2.subList = new ArrayList<GPSItem>();
                for (int k = 0; k < arr3.length(); k++) {
                    JSONObject o3 = AppUtil.getJsonObject(arr3, k);
                    // Shop nodes use id and name instead of the area_* fields; their subList stays
                    // null because the tree ends here.
                    GPSItem item3 = new GPSItem();
                    item3.id = AppUtil.getJsonStringValue(o3, "id");
                    item3.name = AppUtil.getJsonStringValue(o3, "name");

                    item2.subList.add(item3);
                }

                item.subList.add(item2);
            }

            info.list.add(item);
        }

        return info;
    }

    public static GPSInfo parse2(JSONObject jsonObject) throws MyException {
        int code = AppUtil.getJsonIntegerValue(jsonObject, "code", -1);
        if (code != 200) {
            ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(jsonObject, "msg"));
            throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
        }
        // Unlike parse, "data" here is one object, not an array, even though the variable is named
        // array.
        JSONObject array = AppUtil.getJsonObject(jsonObject, "data");
        GPSInfo info = new GPSInfo();
        // Only item is set; list keeps its default null.
        info.item = new GPSItem();
        JSONObject o1 = AppUtil.getJsonObject(array, "city");

        info.item.area_id = AppUtil.getJsonStringValue(o1, "area_id");
        info.item.area_name = AppUtil.getJsonStringValue(o1, "area_name");

        JSONArray arr2 = AppUtil.getJsonArray(o1, "area");
        info.item.subList = new ArrayList<GPSItem>();

        for (int j = 0; j < arr2.length(); j++) {
            JSONObject o2 = AppUtil.getJsonObject(arr2, j);
            GPSItem item2 = new GPSItem();
            item2.area_id = AppUtil.getJsonStringValue(o2, "area_id");
            item2.area_name = AppUtil.getJsonStringValue(o2, "area_name");
            item2.sort = AppUtil.getJsonStringValue(o2, "sort");
            item2.parent_id = AppUtil.getJsonStringValue(o2, "parent_id");

            JSONArray arr3 = AppUtil.getJsonArray(o2, "shop");
            item2.subList = new ArrayList<GPSItem>();
            for (int k = 0; k < arr3.length(); k++) {
                JSONObject o3 = AppUtil.getJsonObject(arr3, k);
                GPSItem item3 = new GPSItem();
                item3.id = AppUtil.getJsonStringValue(o3, "id");
                item3.name = AppUtil.getJsonStringValue(o3, "name");

                item2.subList.add(item3);
            }

            info.item.subList.add(item2);
        }
        return info;
    }

}
