/*
 * Holds a failed request's status code and its user-facing message, and substitutes a message
 * built from the code when the body is null, empty or only whitespace.
 */
package com.elbeto.common.http;

/**
 * 请求错误：状态码和要给用户看的错误说明
 */
public class ErrorType {

	private int errorCode;

	private String errorBody;

	public ErrorType(int errorCode, String errorBody) {
		this.errorCode = errorCode;
		this.errorBody = errorBody;
	}

	/**
	 * 错误说明；服务器没有给出说明时按状态码给出一句
	 */
	public String getErrorBody() {
		if (errorBody == null || errorBody.trim().length() == 0) {
			return "请求失败(" + errorCode + ")";
		}
		return errorBody;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

}
