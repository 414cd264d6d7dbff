/*
 * Encrypts and decrypts UTF-8 text with AES, deriving the key from a seed string and carrying the
 * ciphertext as uppercase hex; decrypt reverses encrypt only when given the same seed.
 */
package com.zalmevik.hiatis.android.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密; 密钥由种子的 SHA-256 取前 16 字节得到, 密文为大写十六进制.
 */
public class SimpleCrypto {
	static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private SimpleCrypto() {
	}

	public static String encrypt(String seed, String cleartext) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(seed));
		return toHex(cipher.doFinal(cleartext.getBytes("UTF-8")));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keyOf(seed));
		return new String(cipher.doFinal(toByte(encrypted)), "UTF-8");
	}

	static SecretKeySpec keyOf(String seed) throws Exception {
		// SHA-256 gives 32 bytes; the first 16 form a 128-bit AES key.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		byte[] key = new byte[16];
		System.arraycopy(hash, 0, key, 0, key.length);
		return new SecretKeySpec(key, "AES");
	}

	static String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			// Masking with 0xff keeps negative bytes positive: byte -1 becomes 255, written as FF.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	static byte[] toByte(String hex) {
		// Two hex digits make each byte, and an odd trailing digit is ignored, so "0A1" gives the
		// single byte 10.
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
