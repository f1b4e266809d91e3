/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.ellaza.android.teamlocation.utils;

import android.util.Log;

/**
 * 朋友圈位置共享的日志
 */
public class LogTools {
	private static final String TAG = "TeamLocation";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
