/*
 * Parses a seller-contact profile response. After the code-200 check, the data object supplies the
 * contact's id, name and avatar plus three integer counters. Its list array becomes ReplyUser
 * entries, one per element.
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
 * 卖家信息
 * 
 */

public class ReplyUserInfo implements Serializable {

	private static final long	serialVersionUID	= -2959633959166913130L;

	public String				user_id;		//商家id
	public String				reply_name;		//联系人
	public String				head_img;		//联系人头像
	public int					servers_num;	//联系人用户数量
	public int					act_num;		//联系人评论数
	public int					speed_num;		//联系人回复数
	public List<ReplyUser>		list;			//用户列表

	/**
	 * Any code other than 200 throws MyException built from msg. The counters are read as ints,
	 * while the identity fields stay strings.
	 */
	public static ReplyUserInfo parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		JSONObject ojb = AppUtil.getJsonObject(json, "data");

		ReplyUserInfo info = new ReplyUserInfo();

		info.user_id = AppUtil.getJsonStringValue(ojb, "user_id");
		info.reply_name = AppUtil.getJsonStringValue(ojb, "reply_name");
		info.head_img = AppUtil.getJsonStringValue(ojb, "head_img");
		info.servers_num = AppUtil.getJsonIntegerValue(ojb, "servers_num");
		info.act_num = AppUtil.getJsonIntegerValue(ojb, "act_num");
		info.speed_num = AppUtil.getJsonIntegerValue(ojb, "speed_num");
		JSONArray listArray = AppUtil.getJsonArray(ojb, "list");

		// The list is created before the loop, so a successful parse always returns a non-null
		// list. It is empty when the list array has no elements.
		info.list = new ArrayList<ReplyUser>();

		// Each element copies the review fields and the reply fields onto one ReplyUser, appended
		// in server order.
		for (int j = 0; j < listArray.length(); j++) {
			JSONObject subItemObj = AppUtil.getJsonObject(listArray, j);
			ReplyUser user = new ReplyUser();
			user.createtime = AppUtil.getJsonStringValue(subItemObj, "createtime");
			user.review_name = AppUtil.getJsonStringValue(subItemObj, "review_name");
			user.reviewers_id = AppUtil.getJsonStringValue(subItemObj, "reviewers_id");
			user.content = AppUtil.getJsonStringValue(subItemObj, "content");
			user.img = AppUtil.getJsonStringValue(subItemObj, "img");
			user.recontent = AppUtil.getJsonStringValue(subItemObj, "recontent");
			user.retime = AppUtil.getJsonStringValue(subItemObj, "retime");
			info.list.add(user);
		}
		return info;
	}

}
