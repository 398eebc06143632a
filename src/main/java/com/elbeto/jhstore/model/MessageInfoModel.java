/*
 * Holds one message and parses a list of them from a JSON response. getMsgInfo throws MyException
 * unless the code is 200, then maps each element of the "data" array to a MessageInfoModel by
 * copying ten string fields under keys of the same name, keeping the server's order. Status and
 * type flags stay strings, so callers compare them against "0", "1" or "2", not numbers.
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

public class MessageInfoModel implements Serializable {

	private static final long serialVersionUID = -2897230730598691184L;
	public String id;

	public String head_ico; 								// 会员头像

	public String from_member_id; 							// 发送方ID

	public String from_member_name; 						// 发送方名称

	public String message_title; 							// 消息标题

	public String message_body; 							// 消息内容

	public String message_time; 							// 接收时间

	/**
	 * A string, not an int, so compare it with "0" or "1" as text.
	 */
	public String message_open;							 	// 阅读状态，0未读，1已读

	/**
	 * A string as well; compare it with "1" or "2" as text.
	 */
	public String message_type; 							// 消息类型，1系统消息，2用户消息

	/**
	 * Copied from "to_member_id" with no further handling here.
	 */
	public String to_member_id;

	public static List<MessageInfoModel> getMsgInfo(JSONObject jsonObject) throws MyException {

		int code = AppUtil.getJsonIntegerValue(jsonObject, "code", -1);
		// The code is checked before "data" is read, so error responses never produce a partial
		// list.
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(jsonObject, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}

		List<MessageInfoModel> list = new ArrayList<MessageInfoModel>();
		JSONArray jsonArry = AppUtil.getJsonArray(jsonObject, "data");
		// The variable is reused across iterations, but each pass builds a new MessageInfoModel,
		// so list entries do not share state.
		JSONObject obj;

		for (int i = 0; i < jsonArry.length(); i++) {
			obj = AppUtil.getJsonObject(jsonArry, i);
			MessageInfoModel item2 = new MessageInfoModel();

			item2.id = AppUtil.getJsonStringValue(obj, "id");
			item2.head_ico = AppUtil.getJsonStringValue(obj, "head_ico");
			item2.from_member_id = AppUtil.getJsonStringValue(obj, "from_member_id");
			item2.from_member_name = AppUtil.getJsonStringValue(obj, "from_member_name");
			item2.message_title = AppUtil.getJsonStringValue(obj, "message_title");
			item2.message_body = AppUtil.getJsonStringValue(obj, "message_body");
			item2.message_time = AppUtil.getJsonStringValue(obj, "message_time");
			item2.message_open = AppUtil.getJsonStringValue(obj, "message_open");
			item2.message_type = AppUtil.getJsonStringValue(obj, "message_type");
			item2.to_member_id = AppUtil.getJsonStringValue(obj, "to_member_id");

			list.add(item2);
		}

		return list;
	}

}
