/*
 * Turns a paged server reply into a list of message records. parse throws MyException for any
 * reply whose code is not 200. Otherwise it fills the caller's PageBean in place from pageinfo,
 * then reads each entry of the data array into one MyMessage, keeping the array's order.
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

public class MyMessage implements Serializable {

    private static final long serialVersionUID = 1747703344160401830L;
    public String id; //消息id
    public String type; //消息类型
    public int category; //消息分类
    public String subject; //消息标题
    public String message; //消息内容
    public String is_read; //是否读取
    public String create_time; //创建时间
    public boolean isExpand; //是否展开
    public String img; //图片
    public String order_no;

    /**
     * Each entry supplies only id, message, create_time, is_read, order_no and img. The fields
     * type, category, subject and isExpand keep their defaults (null, 0 and false), so they must
     * be set by whoever uses the list.
     */
    public static List<MyMessage> parse(JSONObject json, PageBean pageBean) throws MyException {
        int code = AppUtil.getJsonIntegerValue(json, "code", -1);
        if (code != 200) {
            ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
            throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
        }

        // The PageBean argument is changed here rather than returned, so the caller reads the page
        // counts from its own object after parse returns.
        PageBean.constructPageBean(pageBean, AppUtil.getJsonObject(json, "pageinfo"));
        List<MyMessage> list = new ArrayList<MyMessage>();
        JSONArray arry = AppUtil.getJsonArray(json, "data");

        for (int i = 0; i < arry.length(); i++) {
            JSONObject obj = AppUtil.getJsonObject(arry, i);
            MyMessage item = new MyMessage();
            item.id = AppUtil.getJsonStringValue(obj, "id");
            item.message = AppUtil.getJsonStringValue(obj, "message");
            item.create_time = AppUtil.getJsonStringValue(obj, "create_time");
            item.is_read = AppUtil.getJsonStringValue(obj, "is_read");
            item.order_no = AppUtil.getJsonStringValue(obj, "order_no");
            item.img = AppUtil.getJsonStringValue(obj, "img");

            list.add(item);
        }
        return list;
    }

}
