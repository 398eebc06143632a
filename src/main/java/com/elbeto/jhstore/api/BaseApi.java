package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.MyException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口基类：以表单 POST 请求服务器，返回的 JSON 交给各接口自己判断 code
 */
public class BaseApi {

	private static final String CHARSET = "UTF-8";

	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 30000;

	/** 连接失败 */
	private static final int CODE_CONNECT_FAILED = -100;

	/** 返回的不是 JSON */
	private static final int CODE_BAD_RESPONSE = -101;

	protected Context mContext;

	public BaseApi(Context context) {
		mContext = context;
	}

	/**
	 * POST 表单（UTF-8）到 url，签名串随表单以 sign 字段发送
	 * 
	 * @param url
	 * @param params
	 *            表单字段
	 * @param sign
	 *            按键名排序拼接的签名串，可为 null
	 * @return 服务器返回的 JSON 对象
	 * @throws MyException
	 *             连接失败、HTTP 状态不是 200 或返回的不是 JSON
	 */
	protected JSONObject getJsonResponseByPost(String url,
			List<NameValuePair> params, String sign) throws MyException {
		String body;
		HttpURLConnection conn = null;
		try {
			byte[] form = buildForm(params, sign).getBytes(CHARSET);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new MyException("服务器错误(" + status + ")", status);
			}
			body = readAll(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			throw new MyException("网络连接失败，请稍后再试", CODE_CONNECT_FAILED);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new MyException("服务器返回数据错误", CODE_BAD_RESPONSE);
		}
	}

	/**
	 * 拼接 x-www-form-urlencoded 表单；值为 null 的字段以空值发送
	 */
	private String buildForm(List<NameValuePair> params, String sign)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				appendField(sb, pair.getName(), pair.getValue());
			}
		}
		if (sign != null) {
			appendField(sb, "sign", sign);
		}
		return sb.toString();
	}

	private void appendField(StringBuilder sb, String name, String value)
			throws UnsupportedEncodingException {
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(URLEncoder.encode(name, CHARSET));
		sb.append('=');
		if (value != null) {
			sb.append(URLEncoder.encode(value, CHARSET));
		}
	}

	private String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				baos.write(buffer, 0, n);
			}
			return new String(baos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

}
