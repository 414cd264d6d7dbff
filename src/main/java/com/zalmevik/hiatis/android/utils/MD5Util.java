/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.zalmevik.hiatis.android.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Util {
	private MD5Util() {
	}

	/**
	 * 字符串(UTF-8)的 MD5, 小写十六进制
	 */
	public static String getMD5String(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte prints
				// as exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any exception, including the one a null input raises at getBytes, is rethrown
			// wrapped in IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
