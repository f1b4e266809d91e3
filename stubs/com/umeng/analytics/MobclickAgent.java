// Stand-in for the UMeng analytics SDK (old API): events and errors are dropped; there are no online parameters.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void reportError(Context context, String error) {
	}

	public static void reportError(Context context, Throwable error) {
	}

	public static void setAutoLocation(boolean enable) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * 在线参数：没有，返回空串，调用方使用默认值。
	 */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
