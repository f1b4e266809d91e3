/*
 * Computes MD5 digests as lowercase hex strings. hash encodes the text as UTF-8 first, and md5
 * returns null if the runtime has no MD5.
 */
package com.ellaza.android.statistics;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具：MD5，结果为32位小写十六进制
 */
final class HashUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串（UTF-8）的MD5
	 */
	static String hash(String text) {
		if (text == null) {
			return null;
		}
		try {
			return md5(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform charset, so for non-ASCII text the digest can differ from
			// the UTF-8 one.
			return md5(text.getBytes());
		}
	}

	/**
	 * 字节数组的MD5
	 */
	static String md5(byte[] data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(data);
			char[] chars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// Writes the high nibble first, then the low nibble; the mask removes sign
				// extension, so byte 0xA3 becomes "a3" and 16 digest bytes become 32 characters.
				chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
