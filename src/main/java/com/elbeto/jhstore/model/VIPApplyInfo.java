/*
 * Reads one VIP application record from a server reply into a VIPApplyInfo. Once the reply's code
 * passes the 200 check, every field is copied from the "data" object under a key of the same name.
 * The applicant and address fields are read as strings and the four audit and post flags through
 * the integer reader. A non-200 or missing code ends in MyException before any object is built.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

public class VIPApplyInfo implements Serializable {
	private static final long serialVersionUID = 3254807408216979612L;
	public String id;
	public String precard_bd;
	public String card_no;
	public String username;
	public String id_card;
	public String user_id;
	public String create_time;
	public String status;
	public String phoneno;
	public String province;
	public String city;
	public String area;
	public String dot;
	public String telno;
	public String address;
	public String audit_id;
	public String audit_opinion;
	public String audit_time;
	public String post_time;
	public String del;
	/**
	 * These four int fields are filled by the integer reader without an explicit default, unlike
	 * the "code" read in parse, which falls back to -1.
	 */
	public int audit_status;
	public int post_status;
	public int post_result;
	public int audit_result;

	public static VIPApplyInfo parse(JSONObject jo) throws MyException {
		// -1 is the fallback when "code" is absent, so such a reply also fails the check. For
		// example, code 500 throws with the reply's "msg" and 500 as the error code.
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		VIPApplyInfo vipApplyInfo = new VIPApplyInfo();
		JSONObject joData = AppUtil.getJsonObject(jo, "data");
		vipApplyInfo.precard_bd = AppUtil.getJsonStringValue(joData,
				"precard_bd");
		vipApplyInfo.card_no = AppUtil.getJsonStringValue(joData, "card_no");
		vipApplyInfo.username = AppUtil.getJsonStringValue(joData, "username");
		vipApplyInfo.id_card = AppUtil.getJsonStringValue(joData, "id_card");
		vipApplyInfo.user_id = AppUtil.getJsonStringValue(joData, "user_id");
		vipApplyInfo.create_time = AppUtil.getJsonStringValue(joData,
				"create_time");
		vipApplyInfo.status = AppUtil.getJsonStringValue(joData, "status");
		vipApplyInfo.phoneno = AppUtil.getJsonStringValue(joData, "phoneno");
		vipApplyInfo.province = AppUtil.getJsonStringValue(joData, "province");
		vipApplyInfo.city = AppUtil.getJsonStringValue(joData, "city");
		vipApplyInfo.area = AppUtil.getJsonStringValue(joData, "area");
		vipApplyInfo.dot = AppUtil.getJsonStringValue(joData, "dot");
		vipApplyInfo.telno = AppUtil.getJsonStringValue(joData, "telno");
		vipApplyInfo.address = AppUtil.getJsonStringValue(joData, "address");
		vipApplyInfo.audit_id = AppUtil.getJsonStringValue(joData, "audit_id");
		vipApplyInfo.audit_opinion = AppUtil.getJsonStringValue(joData,
				"audit_opinion");
		vipApplyInfo.audit_time = AppUtil.getJsonStringValue(joData,
				"audit_time");
		vipApplyInfo.post_time = AppUtil.getJsonStringValue(joData, "post_time");
		// id is read late, but the order of these reads does not matter, since each key is looked
		// up independently in the same data object.
		vipApplyInfo.id = AppUtil.getJsonStringValue(joData, "id");
		vipApplyInfo.del = AppUtil.getJsonStringValue(joData, "del");
		// status stays a string, while audit_status, post_status, post_result and audit_result are
		// read as ints.
		vipApplyInfo.audit_status = AppUtil.getJsonIntegerValue(joData,
				"audit_status");
		vipApplyInfo.post_status = AppUtil.getJsonIntegerValue(joData,
				"post_status");
		vipApplyInfo.post_result = AppUtil.getJsonIntegerValue(joData,
				"post_result");
		vipApplyInfo.audit_result = AppUtil.getJsonIntegerValue(joData,
				"audit_result");
		return vipApplyInfo;
	}
}
