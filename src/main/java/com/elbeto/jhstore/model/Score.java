/*
 * Reads one Score from a response whose data object holds continue_nums, content, title,
 * is_qiandao and is_have. A code other than 200, or a missing code, which defaults to -1, throws
 * MyException built from the response msg.
 */
package com.elbeto.jhstore.model;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;

import java.io.Serializable;

import org.json.JSONObject;

public class Score implements Serializable {

	private static final long	serialVersionUID	= -6271437182541153096L;

	public String				continue_nums;
	public String				content;
	public String				title;
	public String				is_qiandao;
	public int					is_have;

	public static Score parse(JSONObject json) throws MyException {
		int code = AppUtil.getJsonIntegerValue(json, "code", -1);
		if (code != 200) {
			ErrorType errorType = new ErrorType(code, AppUtil.getJsonStringValue(json, "msg"));
			throw new MyException(errorType.getErrorBody(), errorType.getErrorCode());
		}
		JSONObject dataObj = AppUtil.getJsonObject(json, "data");
		Score score = new Score();
		score.continue_nums = AppUtil.getJsonStringValue(dataObj, "continue_nums");
		score.content = AppUtil.getJsonStringValue(dataObj, "content");
		score.title = AppUtil.getJsonStringValue(dataObj, "title");
		score.is_qiandao = AppUtil.getJsonStringValue(dataObj, "is_qiandao");
		// is_have is the only int read here; the other fields are kept as the server's strings.
		score.is_have = AppUtil.getJsonIntegerValue(dataObj, "is_have");
		return score;
	}
}
