/*
 * Reads a reply's data array into a list of MyMessageInfoModel records, one per entry and in the
 * same order. Unlike the paged parsers, it takes no PageBean and does not look at any paging info.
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

public class MyMessageInfoModel  implements Serializable {
	private static final long serialVersionUID = -4182350360900318029L;

	public String id;
    public String head_ico; //头像
    public String name; //留言人称呼
    public String time; //留言时间
    public String message; //留言内容
    public String msg_type; // 消息类型
    public String admin_id;
    /**
     * comm_count stays the raw string from the reply; nothing here converts it to a number or
     * checks it as one.
     */
    public String comm_count; //留言条数
	
public static List<MyMessageInfoModel> getMsgInfo(JSONObject json) throws MyException  {
		
		// Any code other than 200, including the -1 fallback passed here, raises MyException built
		// from that code and the reply's msg, before data is read.
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}

		List<MyMessageInfoModel> list = new ArrayList<MyMessageInfoModel>();
		JSONArray jsonArry = AppUtil.getJsonArray(json, "data");

		// An empty data array skips the loop, so the result is an empty list rather than an error.
		for (int i=0; i<jsonArry.length(); i++) {
			JSONObject obj = AppUtil.getJsonObject(jsonArry, i);
			MyMessageInfoModel item = new MyMessageInfoModel();
			item.id = AppUtil.getJsonStringValue(obj, "id");
			item.head_ico = AppUtil.getJsonStringValue(obj, "head_ico");
			item.name = AppUtil.getJsonStringValue(obj, "name");
			item.time = AppUtil.getJsonStringValue(obj, "time");
			item.message = AppUtil.getJsonStringValue(obj, "message");
			item.msg_type = AppUtil.getJsonStringValue(obj, "msg_type");
			item.admin_id = AppUtil.getJsonStringValue(obj, "admin_id");
			item.comm_count = AppUtil.getJsonStringValue(obj, "comm_count");
			
			list.add(item);
		}
		return list;
	}
}
