/*
 * Ad configuration parsed with Gson from a JSON string: a status, a test mode and the ad list.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import com.google.gson.Gson;

import java.util.List;

/**
 * 维千广告配置（服务端返回的 json）
 */
public class WQADConfig {
	private String status;
	private String test_mode;
	/** 广告数组，按展示优先级排列 */
	private List<WQADInfo> ads;

	/**
	 * 解析配置；不能解析时为 null
	 */
	public static WQADConfig valueOf(String json) {
		try {
			// Malformed JSON is printed and gives null. Gson also returns null for a null or empty
			// string.
			return new Gson().fromJson(json, WQADConfig.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 配置可用：解析成功且至少有一条广告
	 */
	public static boolean isUseful(WQADConfig config) {
		// A null config, a null list and an empty list all count as unusable.
		return config != null && config.ads != null && !config.ads.isEmpty();
	}

	public String getStatus() {
		return status;
	}

	public String getTest_mode() {
		return test_mode;
	}

	public List<WQADInfo> getAds() {
		return ads;
	}
}
