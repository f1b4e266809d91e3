/*
 * Hashes UTF-8 text with MD5 and renders each of the 16 bytes as two lowercase hex digits. Any
 * exception, including one from a null text, yields an empty string.
 */
package com.ellaza.android.mapbarmap.util;

import java.security.MessageDigest;

/**
 * MD5 签名
 */
public class Md5Encrypt {

	/**
	 * 文本（UTF-8）的 MD5，32 位小写十六进制；出错时为空串
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps the signed byte into 0..255 before formatting.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
