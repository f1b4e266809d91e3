package com.ellaza.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * json 与对象互转：只转换标注了 @Expose 的字段（订阅等 bean 只把 json 中的字段标注出来）
 */
public class GsonUtil {
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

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
