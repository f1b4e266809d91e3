package com.ellaza.android.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json 与对象互转
 */
public class GsonUtil {
	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * @param typeOfT
	 *            如 new TypeToken&lt;List&lt;String&gt;&gt;() {}.getType()
	 */
	public static <T> T fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}
}
