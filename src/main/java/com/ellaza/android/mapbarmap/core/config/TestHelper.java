/*
 * Process-wide holder for test overrides taken from the merged config. setConfig rebuilds a map
 * from each entry of the replace array that has both key and val. Lookups use an enum constant's
 * name as the key, and getTestValue falls back to a default when the override is missing or empty.
 * The singleton is created lazily through the holder class.
 */
package com.ellaza.android.mapbarmap.core.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 测试用的配置：替换地址及测试参数，来自 IEConfig 载入的配置（"replace": [{key, val}]）
 */
public class TestHelper {
	private static class Holder {
		private static final TestHelper INSTANCE = new TestHelper();
	}

	private Object configProvider;
	private JSONObject configJson;
	private final Map<String, String> replaceURLs = new HashMap<String, String>();

	private TestHelper() {
	}

	public static TestHelper getInstance() {
		return Holder.INSTANCE;
	}

	public void setConfigProvider(Object configProvider) {
		this.configProvider = configProvider;
	}

	synchronized void setConfig(JSONObject config) {
		configJson = config;
		// Cleared first, so a later config without a replace array removes all earlier overrides.
		replaceURLs.clear();
		JSONArray ja = config == null ? null : config.optJSONArray("replace");
		if (ja == null) {
			return;
		}
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			if (jo != null && jo.has("key") && jo.has("val")) {
				// With duplicate keys the later entry wins; values are read as strings, so a
				// numeric val is stored as its text form.
				replaceURLs.put(jo.optString("key"), jo.optString("val"));
			}
		}
	}

	/** 替换地址，没有时为 null */
	public synchronized String getReplaceURL(Enum<?> key) {
		return replaceURLs.get(key.name());
	}

	/** 测试参数，没有（或为空）时返回 defaultValue */
	public String getTestValue(Enum<?> key, String defaultValue) {
		String v = getReplaceURL(key);
		return TextUtils.isEmpty(v) ? defaultValue : v;
	}

	public synchronized boolean isStoreIntegral2SDCard() {
		return configJson != null && configJson.optBoolean("isStoreIntegral2SDCard");
	}
}
