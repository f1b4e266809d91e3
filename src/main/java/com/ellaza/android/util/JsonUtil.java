/*
 * Lenient readers over org.json objects that return a caller-supplied default for a null object, a
 * missing key or a JSON null. optInt also accepts numeric strings, and toJsonArray copies a
 * collection into a new array.
 */
package com.ellaza.android.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;

/**
 * JSON 读取：键不存在、值为 null 或类型不对时给出默认值，不抛出异常。
 */
public class JsonUtil {

	/** 文字值；键不存在或值为 null 时为 defValue */
	public static String optString(JSONObject json, String key, String defValue) {
		// isNull is true both for a missing key and for JSON null, so a JSON null gives defValue
		// rather than the text "null".
		if (json == null || json.isNull(key)) {
			return defValue;
		}
		return json.optString(key, defValue);
	}

	/** 同 {@link #optString(JSONObject, String, String)} */
	public static String getString(JSONObject json, String key, String defValue) {
		return optString(json, key, defValue);
	}

	/** 整数值；键不存在、值为 null 或不是数字时为 defValue */
	public static Integer optInt(JSONObject json, String key, Integer defValue) {
		if (json == null || json.isNull(key)) {
			return defValue;
		}
		Object value = json.opt(key);
		// Numbers are truncated, so 3.9 gives 3.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			// Text is trimmed and parsed, so " 12 " gives 12, while "12.5" or a boolean gives
			// defValue.
			return Integer.valueOf(Integer.parseInt(String.valueOf(value).trim()));
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/** 数组值；不是数组时为 null */
	public static JSONArray getJSONArray(JSONObject json, String key) {
		// Null both for a missing key and for a value that is not an array.
		return json == null ? null : json.optJSONArray(key);
	}

	/** 集合转为 JSON 数组（集合为空时为空数组） */
	public static JSONArray toJsonArray(Collection<?> items) {
		// A null collection gives an empty array.
		JSONArray array = new JSONArray();
		if (items != null) {
			for (Object item : items) {
				array.put(item);
			}
		}
		return array;
	}
}
