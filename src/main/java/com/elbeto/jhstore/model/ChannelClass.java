/*
 * Parses a category tree at most three levels deep; each ChannelClass is one node of it. parse
 * checks the response code, then reads each "data" entry as a top-level node. Each node's "two"
 * array supplies its children, and each child's "three" array supplies grandchildren. parseItem
 * fills the four flat fields of every node, and each level keeps its JSON array order.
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
 * 频道分类信息
 * 
 */
public class ChannelClass implements Serializable {

    private static final long serialVersionUID = 4382223078504259960L;
    /** 分类ID */
    public String id;
    /** 主图url */
    public String img;
    /** 分类名 */
    public String name;
    /** 父类ID */
    public String parent_id;
    /** 子类 */
    public List<ChannelClass> subClassList;

    /** 解析频道分类 **/
    public static List<ChannelClass> parse(JSONObject json) throws MyException {

        // Only a code of exactly 200 continues; anything else becomes a MyException carrying the
        // code and "msg".
        int code = AppUtil.getJsonIntegerValue(json, "code", -1);

        if (code != 200) {
            ErrorType errorType = new ErrorType(code,
                    AppUtil.getJsonStringValue(json, "msg"));
            throw new MyException(errorType.getErrorBody(), errorType
                    .getErrorCode());
        }

        List<ChannelClass> list = new ArrayList<ChannelClass>();

        JSONArray array = AppUtil.getJsonArray(json, "data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject itemObj = AppUtil.getJsonObject(array, i);
            ChannelClass item = parseItem(itemObj);

            JSONArray twoArray = AppUtil.getJsonArray(itemObj, "two");
            // A fresh child list is assigned before the loop, so first- and second-level nodes
            // always have a non-null subClassList, empty when "two" has no elements.
            item.subClassList = new ArrayList<ChannelClass>();
            for (int j = 0; j < twoArray.length(); j++) {
                JSONObject twoItemObj = AppUtil.getJsonObject(twoArray, j);
                ChannelClass subItem = parseItem(twoItemObj);

                JSONArray threeArray = AppUtil.getJsonArray(twoItemObj, "three");
                subItem.subClassList = new ArrayList<ChannelClass>();
                for (int k = 0; k < threeArray.length(); k++) {
                    JSONObject threeItemObj = AppUtil.getJsonObject(threeArray, k);
                    // Third-level nodes get no list of their own: their subClassList stays null
                    // and nothing below "three" is read.
                    ChannelClass twoThreeItem = parseItem(threeItemObj);
                    subItem.subClassList.add(twoThreeItem);
                }

                item.subClassList.add(subItem);
            }

            list.add(item);
        }

        return list;
    }

    /** 解析频道分类项 **/
    public static ChannelClass parseItem(JSONObject itemObj) {
        // parseItem never touches subClassList; callers that need children must assign it
        // themselves, as parse does for the upper two levels.
        ChannelClass item = new ChannelClass();
        item.id = AppUtil.getJsonStringValue(itemObj, "id");
        item.img = AppUtil.getJsonStringValue(itemObj, "img");
        item.name = AppUtil.getJsonStringValue(itemObj, "name");
        item.parent_id = AppUtil.getJsonStringValue(itemObj, "parent_id");
        return item;
    }
}
