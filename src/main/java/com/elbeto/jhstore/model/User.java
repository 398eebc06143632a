/*
 * Turns server JSON replies into User objects, checking the reply's code before reading any data.
 * parse builds a new User from the reply's "data" object. parseInfo writes a second set of fields
 * (icon, card, age, phone status and some repeats) into a User the caller already holds, so a
 * fuller profile comes from calling parse first and parseInfo after. Both throw MyException when
 * the reply's code is not 200.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements Serializable {

	private static final long serialVersionUID = 7783402211882183028L;
	public String userId;
	public String username;
	public String phone;
	public String sex;
	public String last_login;
	public String password;
	public String cardOn;
	public String age;
	public String birthday;
	public String astro;
	public String email;
	public String phone_status;
	public String true_name;
	public String home_area;
	public String live_area;
	public String address;
	public String qq;
	public String head_icon;

	public static com.elbeto.jhstore.model.User parse(JSONObject jo)
			throws MyException {
		// The code is read with a fallback of -1, so a reply without "code" fails the 200 check
		// and throws like any error code. For example, code 401 with a "msg" becomes a MyException
		// carrying that message body and code 401.
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}

		com.elbeto.jhstore.model.User user = new com.elbeto.jhstore.model.User();
		JSONObject joData = AppUtil.getJsonObject(jo, "data");
		// Only these thirteen keys are read here; password, cardOn, age, phone_status and
		// head_icon stay null until parseInfo or other code sets them.
		user.userId = AppUtil.getJsonStringValue(joData, "id");
		user.birthday = AppUtil.getJsonStringValue(joData, "birthday");
		user.sex = AppUtil.getJsonStringValue(joData, "sex");
		user.live_area = AppUtil.getJsonStringValue(joData, "live_area");
		user.phone = AppUtil.getJsonStringValue(joData, "phone");
		user.last_login = AppUtil.getJsonStringValue(joData, "last_login");
		user.username = AppUtil.getJsonStringValue(joData, "username");
		user.astro = AppUtil.getJsonStringValue(joData, "astro");
		user.email = AppUtil.getJsonStringValue(joData, "email");
		user.true_name = AppUtil.getJsonStringValue(joData, "true_name");
		user.home_area = AppUtil.getJsonStringValue(joData, "home_area");
		user.address = AppUtil.getJsonStringValue(joData, "address");
		user.qq = AppUtil.getJsonStringValue(joData, "qq");
		return user;
	}

	public static com.elbeto.jhstore.model.User parseInfo(JSONObject jo,
			com.elbeto.jhstore.model.User user) throws MyException {
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		// The passed user is changed in place, so fields assigned before an exception stay set on
		// the caller's object even though null is returned. A null user also ends here, through
		// the NullPointerException on the first assignment, and yields null.
		try {
			JSONObject joData = AppUtil.getJsonObject(jo, "data");
			// Key "head_ico" fills head_icon; sex, address and email overwrite what parse stored.
			user.head_icon = AppUtil.getJsonStringValue(joData, "head_ico");
			user.cardOn = AppUtil.getJsonStringValue(joData, "cardOn");
			user.sex = AppUtil.getJsonStringValue(joData, "sex");
			user.address = AppUtil.getJsonStringValue(joData, "address");
			user.age = AppUtil.getJsonStringValue(joData, "age");
			user.email = AppUtil.getJsonStringValue(joData, "email");
			user.phone_status = AppUtil.getJsonStringValue(joData,
					"phone_status");

		} catch (Exception e) {
			user = null;
		}
		return user;
	}

}
