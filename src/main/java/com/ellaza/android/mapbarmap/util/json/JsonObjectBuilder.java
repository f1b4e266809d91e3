package com.ellaza.android.mapbarmap.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链式构造 JSONObject
 */
public class JsonObjectBuilder {

	private final JSONObject object = new JSONObject();

	public static JsonObjectBuilder create() {
		return new JsonObjectBuilder();
	}

	/**
	 * 值为 null 时不写入该键
	 */
	public JsonObjectBuilder put(String key, Object value) {
		try {
			object.putOpt(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	public JSONObject build() {
		return object;
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
