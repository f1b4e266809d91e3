/*
 * Keeps an older static statistics API by forwarding each call to MapbarMobStat: channel, page
 * resume and pause, events and errors. updateOnlineConfig does nothing.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.statistics.api.MapbarMobStat;

/**
 * 旧版统计接口，记录交给 MapbarMobStat：页面进出、事件、渠道。
 */
public class MapbarExternal {

	public static void setChannelName(String channel) {
		MapbarMobStat.setChannel(channel);
	}

	public static void onResume(Context context) {
		// The page name defaults to the context's fully qualified class name.
		onResume(context, context.getClass().getName());
	}

	public static void onResume(Context context, String pageName) {
		MapbarMobStat.onResume(context, pageName);
	}

	public static void onPause(Context context) {
		MapbarMobStat.onPause(context);
	}

	public static void onPause(Context context, String pageName) {
		MapbarMobStat.onPause(context);
	}

	public static void onEvent(Context context, String eventId) {
		MapbarMobStat.onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, String label) {
		MapbarMobStat.onEvent(context, eventId, label);
	}

	/**
	 * 事件发生 amount 次
	 */
	public static void onEvent(Context context, String eventId, String label, int amount) {
		// Records one event per loop, so an amount of 3 sends three identical events, and zero or
		// a negative amount sends none.
		for (int i = 0; i < amount; i++) {
			MapbarMobStat.onEvent(context, eventId, label);
		}
	}

	/**
	 * 记录一次错误（未捕获的异常由 CrashHandler 记录）
	 */
	public static void onError(Context context) {
		// Records the fixed text "error".
		MapbarMobStat.onError(context, "error");
	}

	/**
	 * 在线参数：统计服务不下发在线参数，无需更新
	 */
	public static void updateOnlineConfig(Context context) {
	}
}
