/*
 * Merges two JSON sources key by key into one object: the internal config first, then the external
 * config. An external top-level key replaces the internal value whole, and nested objects are not
 * merged. A failure reading either source is printed and skipped, so init still finishes with
 * whatever merged. The result is stored, its logConfig goes to LogManager and the whole object to
 * TestHelper, and initClientConfig runs last.
 */
package com.ellaza.android.mapbarmap.core.config;

import com.ellaza.android.mapbarmap.log.LogManager;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置：先读内置配置，再用外部配置覆盖同名项；"logConfig" 交给 LogManager，其余交给 TestHelper
 */
public abstract class IEConfig {
	private JSONObject config;

	public void init() {
		JSONObject merged = new JSONObject();
		try {
			merge(merged, loadInternalConfigJsonString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			merge(merged, loadExternalConfigJsonString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		config = merged;
		// optJSONObject is null when logConfig is absent or not an object, and LogManager is then
		// left untouched.
		JSONObject logConfig = merged.optJSONObject("logConfig");
		if (logConfig != null) {
			LogManager.getInstance().jsonToLogManager(logConfig);
		}
		TestHelper.getInstance().setConfig(merged);
		initClientConfig();
	}

	private static void merge(JSONObject to, JSONObject from) throws JSONException {
		if (from == null) {
			return;
		}
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			to.put(key, from.get(key));
		}
	}

	/** 载入后的配置，init() 之前为 null */
	public JSONObject getConfig() {
		return config;
	}

	/** 内置配置，没有时返回 null */
	protected abstract JSONObject loadInternalConfigJsonString() throws JSONException, IOException;

	/** 外部配置，没有时返回 null */
	protected abstract JSONObject loadExternalConfigJsonString() throws JSONException;

	/** 配置载入后，客户端自己的初始化 */
	protected void initClientConfig() {
	}
}
