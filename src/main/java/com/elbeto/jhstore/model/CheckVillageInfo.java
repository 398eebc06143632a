/*
 * Parses the address check response into one CheckVillage. After rejecting any code other than
 * 200, parse reads the "data" object and copies six fields from it into a new CheckVillage held in
 * item.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收货地址-检索标准信息
 * 
 */
public class CheckVillageInfo implements Serializable {
    private static final long serialVersionUID = 5121546923933981206L;

    public CheckVillage item;

    public static CheckVillageInfo parse(JSONObject json) throws MyException {
        int code = AppUtil.getJsonIntegerValue(json, "code", -1);

        // A non-200 code throws a MyException built from the code and "msg", and no
        // CheckVillageInfo is created.
        if (code != 200) {
            ErrorType errorType = new ErrorType(code,
                    AppUtil.getJsonStringValue(json, "msg"));
            throw new MyException(errorType.getErrorBody(), errorType
                    .getErrorCode());
        }

        // Despite its name this is a JSON object, not an array; all six fields are read from it
        // directly.
        JSONObject dataArray = AppUtil.getJsonObject(json, "data");

        CheckVillageInfo info = new CheckVillageInfo();

        info.item = new CheckVillage();
        info.item.shop_id = AppUtil.getJsonStringValue(dataArray, "shop_id");
        info.item.shop_name = AppUtil.getJsonStringValue(dataArray, "shop_name");
        info.item.village = AppUtil.getJsonStringValue(dataArray, "village");
        // is_in, areaIsHave and cityIsHave stay raw strings; nothing here turns them into
        // booleans, so callers compare the string values themselves.
        info.item.is_in = AppUtil.getJsonStringValue(dataArray, "is_in");

        info.item.areaIsHave = AppUtil.getJsonStringValue(dataArray,
                "areaIsHave");
        info.item.cityIsHave = AppUtil.getJsonStringValue(dataArray,
                "cityIsHave");

        return info;
    }

}
