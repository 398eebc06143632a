/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as lower-case hex.
 */
package com.elbeto.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class Md5Util {

	/**
	 * 字符串的 MD5，32 位小写十六进制
	 */
	public static String md5_encrypt(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				int b = digest[i] & 0xff;
				// Single hex digits are padded, so byte 0x0a gives "0a" and the result is always
				// 32 characters.
				if (b < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these are reported as unchecked
			// errors.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
