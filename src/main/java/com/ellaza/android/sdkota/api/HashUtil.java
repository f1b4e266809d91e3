package com.ellaza.android.sdkota.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件名用的摘要：字符串的 MD5（十六进制小写）
 */
class HashUtil {

	static String hash(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(s.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return Integer.toHexString(s.hashCode());
		}
	}
}
