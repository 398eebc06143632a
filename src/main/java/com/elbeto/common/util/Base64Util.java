/*
 * Converts bytes and serializable objects to single-line Base64 text and back. objectToString
 * serializes with Java object streams and then encodes; stringToObject decodes and then
 * deserializes. Each returns "" or null instead of throwing.
 */
package com.elbeto.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base64 工具：字节编码，以及把可序列化对象存成字符串（本地缓存用）
 */
public class Base64Util {

	/**
	 * 字节数组编码为 Base64 文本（不换行）
	 */
	public static String encodeBASE64(byte[] bytes) {
		// NO_WRAP keeps the output on one line, with no line breaks every 76 characters.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * 对象序列化后编码为 Base64 文本；对象为空或不能序列化时返回空串
	 */
	public static String objectToString(Object object) {
		if (object == null) {
			return "";
		}
		ObjectOutputStream oos = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// Flushing pushes buffered object data into the byte array before it is read.
			oos.flush();
			return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * objectToString 的逆过程；空串或无法还原时返回 null
	 */
	public static Object stringToObject(String str) {
		if (AppUtil.isEmpty(str)) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
			ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
