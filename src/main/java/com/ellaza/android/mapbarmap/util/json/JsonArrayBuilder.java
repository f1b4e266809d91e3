package com.ellaza.android.mapbarmap.util.json;

import org.json.JSONArray;

/**
 * 链式构造 JSONArray
 */
public class JsonArrayBuilder {

	private final JSONArray array = new JSONArray();

	public static JsonArrayBuilder create() {
		return new JsonArrayBuilder();
	}

	public JsonArrayBuilder put(Object value) {
		array.put(value);
		return this;
	}

	public JSONArray build() {
		return array;
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
