/*
 * Turns a response object into an AddApplyInfo. A code other than 200 becomes a MyException that
 * carries the response's msg text and that code. Otherwise each element of the "data" array adds
 * one AddApplyItem to listitem.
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

public class AddApplyInfo implements Serializable {

	private static final long serialVersionUID = 2413245381254579426L;
	public List<AddApplyItem> listitem;
	public static AddApplyInfo parse(JSONObject json) throws MyException {
		// -1 is the fallback passed for a missing code, and since it is not 200 it also leads to
		// the throw.
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		ErrorType error = null;
		if (code == 200) {

		} else {
			error = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(error.getErrorBody(), error.getErrorCode()
					.intValue());
		}
		AddApplyInfo ainfo = new AddApplyInfo();
		

		JSONArray jsonArray = AppUtil.getJsonArray(json, "data");
		ainfo.listitem =  new ArrayList<AddApplyItem>();
		// one empty item per array entry; the entry's fields are not read
		for (int i = 0; i < jsonArray.length(); i++) {
			AppUtil.getJsonObject(jsonArray, i);
			AddApplyItem user = new AddApplyItem();
		
			ainfo.listitem.add(user);
		}
		return ainfo;
		
	}
}
