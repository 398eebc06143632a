/*
 * Holds one housekeeper entry and parses a list of them from a JSON response.
 * getHousekeeperInfoCount throws MyException unless the code is 200, then reads the array under
 * data.list and copies the string fields of each element into a new HousekeeperInfo, keeping the
 * server's order.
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
 * @ClassName HousekeeperInfo
 * 
 */
public class HousekeeperInfo implements Serializable {

	private static final long serialVersionUID = 3832007009279593982L;

	public String name;// 管家名称
	public String user_id; // 管家id
	public String appeed_num; // 团队人数
	public String head_img; // 管家头像
	public String role_id;
	public String servers_num; // 服务商数量
	public String act_num; // 活动数量

	public static List<HousekeeperInfo> getHousekeeperInfoCount(JSONObject jsonObject) throws MyException {

		int code = AppUtil.getJsonIntegerValue(jsonObject, "code", -1);

		// Created before the code check, but on an error the exception is thrown and this list is
		// never returned.
		List<HousekeeperInfo> listh = new ArrayList<HousekeeperInfo>();

		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(jsonObject, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		// "data" is an object here; the entries sit one level deeper, under its "list" key.
		JSONObject jsonobj = AppUtil.getJsonObject(jsonObject, "data");
		JSONArray jsonarr = AppUtil.getJsonArray(jsonobj, "list");
		for (int i = 0; i < jsonarr.length(); i++) {
			JSONObject obj = AppUtil.getJsonObject(jsonarr, i);
			HousekeeperInfo item2 = new HousekeeperInfo();

			item2.name = AppUtil.getJsonStringValue(obj, "name");
			item2.user_id = AppUtil.getJsonStringValue(obj, "user_id");
			item2.head_img = AppUtil.getJsonStringValue(obj, "head_img");
			item2.role_id = AppUtil.getJsonStringValue(obj, "role_id");
			item2.servers_num = AppUtil.getJsonStringValue(obj, "servers_num");
			item2.act_num = AppUtil.getJsonStringValue(obj, "act_num");
			// The JSON key is "speed_num", not "appeed_num"; renaming either side breaks the
			// mapping.
			item2.appeed_num = AppUtil.getJsonStringValue(obj, "speed_num");

			listh.add(item2);
		}

		return listh;

	}

}
