/*
 * Saves a server's measured cost in the "server_cost" preferences, keyed by host name. A null host
 * is skipped, and saving the same host again overwrites the old value.
 */
package com.ellaza.android.util;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 各下载服务器最近一次测得的平均延迟（毫秒），按主机名保存
 */
public class ServerCostStore {

	private static final String PREFS_NAME = "server_cost";

	public static void saveCost(String host, int cost) {
		if (host == null) {
			return;
		}
		GlobalUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(host, cost).apply();
	}
}
