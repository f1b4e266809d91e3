/*
 * Base for JSON-to-object parsers. parseObject builds an instance of the requested class and hands
 * it to the subclass's fillObject. fillObject then reads fields through the key getters below.
 * Those getters return a fixed default when the JSON or the key is missing, so subclasses need no
 * null check per field.
 */
package com.quatevik.nglp.api.common.util;

import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工程内部使用。Json解析基类，该类仅用于内部实现，请勿直接使用。
 */
public abstract class JsonParser {
	/**
	 * Json对象。
	 */
	JSONObject json;

	public JsonParser(JSONObject json) {
		this.json = json;
	}

	protected abstract <T> T fillObject(T object);

	public final JSONArray getJsonArray(String key) {
		return this.hasKey(key) ? this.json.optJSONArray(key) : null;
	}

	/**
	 * The return value of fillObject is ignored and the created instance is returned. The method
	 * returns null when json is null or construction fails, for example when the class has no
	 * no-argument constructor.
	 */
	public final <T> T parseObject(Class<?> sourceClass) {
		if (this.json != null) {
			try {
				Constructor constructor = sourceClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object object = constructor.newInstance();
				this.fillObject(object);
				return (T) object;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Returns -1 both when the key is absent and when its value is not numeric.
	 */
	final int getInt(String key) {
		return this.hasKey(key) ? this.json.optInt(key, -1) : -1;
	}

	public final double getDouble(String key) {
		return this.hasKey(key) ? this.json.optDouble(key, 0.0) : 0.0D;
	}

	public final String[] getStringArray(String key, String splitStr) {
		if (this.hasKey(key)) {
			String value = this.json.optString(key);
			if (value != null) {
				return value.split(splitStr);
			}
		}

		return null;
	}

	public final String getString(String key) {
		return this.hasKey(key) ? this.json.optString(key) : null;
	}

	public final boolean hasKey(String key) {
		return this.json == null ? false : this.json.has(key);
	}
}
