/*
 * Parses the card summary in a server reply into a VIPCard after checking that the reply's code is
 * 200, and throws MyException otherwise. All six values are kept as strings as sent.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

public class VIPCard implements Serializable {

	private static final long serialVersionUID = -3375210656484486304L;
	public String card_id;
	public String balance;
	public String integral;
	public String valid_balance;
	public String validity_date;
	public String account_balance;


	public static com.elbeto.jhstore.model.VIPCard parse(JSONObject jo)
			throws MyException {
		int res = AppUtil.getJsonIntegerValue(jo, "code", -1);
		if (res != 200) {
			ErrorType et = new ErrorType(res,
					AppUtil.getJsonStringValue(jo, "msg"));
			throw new MyException(et.getErrorBody(), et.getErrorCode());
		}
		VIPCard vipCard = new VIPCard();
		JSONObject joData = AppUtil.getJsonObject(jo, "data");
		// Key names differ from field names here: "cardId" fills card_id and "Integral", with a
		// capital I, fills integral; the other four keys match their fields.
		vipCard.card_id = AppUtil.getJsonStringValue(joData, "cardId");
		vipCard.balance = AppUtil.getJsonStringValue(joData, "balance");
		vipCard.integral = AppUtil.getJsonStringValue(joData, "Integral");
		vipCard.valid_balance = AppUtil.getJsonStringValue(joData,
				"valid_balance");
		vipCard.validity_date = AppUtil.getJsonStringValue(joData,
				"validity_date");
		vipCard.account_balance = AppUtil
				.getJsonStringValue(joData, "account_balance");
		return vipCard;
	}

}
