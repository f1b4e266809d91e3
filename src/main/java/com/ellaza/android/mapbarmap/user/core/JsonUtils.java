/*
 * Reads one named field of a JSONObject as a String, Integer, Double or JSONArray. It returns the
 * caller's default (null for arrays) when the key is missing, holds JSON null, or fails to
 * convert. Every exception, including the one from a null object, is swallowed into that default.
 */
package com.ellaza.android.mapbarmap.user.core;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	public static String convertString(JSONObject JSONObject, String name, String defaultValue) {
		try {
			if (!JSONObject.isNull(name)) {
				return JSONObject.getString(name);
			} else {
				return defaultValue;
			}
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Integer convertInteger(JSONObject JSONObject, String name, Integer defaultValue) {
		try {
			if (!JSONObject.isNull(name)) {
				// getInt coerces other numbers too, e.g. 3.9 gives 3.
				return JSONObject.getInt(name);
			} else {
				return defaultValue;
			}
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Double convertDouble(JSONObject JSONObject, String name, Double defaultValue) {
		try {
			if (!JSONObject.isNull(name)) {
				return JSONObject.getDouble(name);
			} else {
				return defaultValue;
			}
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static JSONArray convertArray(JSONObject JSONObject, String name) {
		try {
			if (!JSONObject.isNull(name)) {
				return JSONObject.getJSONArray(name);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

}
