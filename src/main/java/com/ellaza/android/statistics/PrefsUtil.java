/*
 * Groups small helpers that the statistics module shares. They cover its private preference file,
 * manifest meta-data lookup and the readiness flag. They also turn logged JSON texts into an
 * upload body by joining them into an array, then producing UTF-8 bytes, Base64 text and an MD5
 * signature.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 统计模块的存储和数据工具：偏好文件、manifest的meta-data、上传数据的拼接、编码和签名
 */
final class PrefsUtil {

	/** 统计模块自己的偏好文件 */
	private static final String PREFS_NAME = "mapbar_mobstat";

	/** 允许统计的标志，由 MobStat.readyToStatistic 写入 */
	static final String KEY_READY = "ready";

	static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取application的meta-data，没有时为null
	 */
	static String getMetaData(Context context, String key) {
		if (key == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null) {
				return null;
			}
			Object value = metaData.get(key);
			// String.valueOf keeps meta-data that is not a string usable; for example, an integer
			// 5 becomes "5".
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 事件能否触发初始化：应用已允许统计后才可以
	 */
	static boolean shouldInit(Context context) {
		// Returns false until KEY_READY has been stored as true.
		return getPrefs(context).getBoolean(KEY_READY, false);
	}

	/**
	 * 把若干json对象文本拼成json数组，如 [{...},{...}]
	 */
	static void appendJsonArray(StringBuilder builder, List<String> jsons) {
		builder.append("[");
		if (jsons != null) {
			for (int i = 0; i < jsons.size(); i++) {
				if (i > 0) {
					builder.append(",");
				}
				// Elements are inserted as given, with no checking or escaping, so each must
				// already be valid JSON. "{a}" and "{b}" give [{a},{b}], and a null or empty list
				// gives [].
				builder.append(jsons.get(i));
			}
		}
		builder.append("]");
	}

	/**
	 * 上传用的字节（UTF-8）
	 */
	static byte[] toBytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}

	/**
	 * Base64编码的文本
	 */
	static String encode(String text) {
		// NO_WRAP leaves out line breaks, so the result is a single line.
		return Base64.encodeToString(toBytes(text), Base64.NO_WRAP);
	}

	/**
	 * 数据签名：数据的MD5
	 */
	static String sign(byte[] data) {
		// Returns lowercase hex, or null when MD5 is unavailable.
		return HashUtil.md5(data);
	}
}
