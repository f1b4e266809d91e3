package com.ellaza.android.sdkota.api;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 下载文件的目录与文件名用的摘要（字符串的 MD5，十六进制小写）
 */
class HashUtil {

	/**
	 * 下载目录：应用的外部文件目录下的 download，没有外部存储时用内部文件目录
	 */
	static String getDownloadDir(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable, which selects the
		// internal fallback. The fallback directory is not created here.
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		return dir.getAbsolutePath();
	}

	static String hash(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d) {
				// Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf
				// removes the sign extension, so byte -1 gives "ff", and a 16-byte digest gives 32
				// characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Without MD5 or UTF-8 the result falls back to the shorter hex form of
			// String.hashCode.
			return Integer.toHexString(s.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return Integer.toHexString(s.hashCode());
		}
	}
}
