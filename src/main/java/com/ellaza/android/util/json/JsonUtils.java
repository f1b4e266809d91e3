/*
 * Static JSON and text helpers: null-tolerant string lookup, conversion of Jsonable lists into a
 * JSONArray, reading a file into a string, and UTF-8 URL encoding and decoding.
 */
package com.ellaza.android.util.json;

import com.ellaza.android.bean.transport.Jsonable;
import com.ellaza.android.mapbarmap.util.json.JsonArrayBuilder;
import com.ellaza.android.util.FileNameUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	
	public static String optStringOrEmpty(JSONObject jsonObj, String key) {
		if (jsonObj == null) {
			return "";
		}
		// org.json's isNull is true both for a missing key and for an explicit JSON null, so both
		// give "" here instead of the text "null" that optString would return for a JSON null.
		if (jsonObj.isNull(key)) {
			return "";
		}
		return jsonObj.optString(key);
	}
	
	public static <T extends Jsonable> JSONArray toJsonArray(List<T> jsonables) {
		JsonArrayBuilder arrayBuilder = JsonArrayBuilder.create();
		// A null or empty list gives an empty array rather than null; each element contributes the
		// result of its own parseToJson.
		if(jsonables != null && jsonables.size() > 0) {
			for(Jsonable json : jsonables) {
				arrayBuilder.put(json.parseToJson());
			}
		}
		return arrayBuilder.build();
	}
	
	public static String readFile(String jsonFile) {
		String json = null;
		try {
			File file = new File(jsonFile);
			// On IOException the stack trace is printed and null is returned, so callers must
			// handle a null result.
			json = FileNameUtil.readString(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * URL编码
	 */
	public static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when UTF-8 encoding raises UnsupportedEncodingException, which is turned
		// into an unchecked exception.
		throw new IllegalArgumentException("不支持的编码格式");
	}

	/**
	 * URL解码
	 */
	public static String urlDecode(String value) {
		try {
			return URLDecoder.decode(value,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// As with encoding, the unsupported-encoding case ends in an IllegalArgumentException
		// rather than a null return.
		throw new IllegalArgumentException("不支持的编码格式");
	}
	
}
