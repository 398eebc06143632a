/*
 * A checked exception that carries a message plus a numeric status code, which callers read back
 * with getStatusCode.
 */
package com.elbeto.common.util;

/**
 * 请求或解析出错时抛出：错误信息和状态码
 */
public class MyException extends Exception {

	private static final long serialVersionUID = -3405729458261837650L;

	private int statusCode;

	public MyException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
