package com.ellaza.android.sdkota.api;

import android.util.Log;

/**
 * 调试日志：记下调用处（类、方法、行号）
 */
class DebugLog {

	private static final String TAG = "sdkota";

	static void log() {
		// Element 0 of the new stack trace is log itself, so element 1 is the method that called
		// it.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + ")");
	}
}
