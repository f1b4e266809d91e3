/*
 * Prints the message to logcat under the TEMP tag when DEBUG is loggable for it; null prints as
 * "null".
 */
package com.ellaza.android.mapbarmap.log;

/**
 * 直接输出到控制台（调试用）。
 */
public class LogUtil {

	public static void printConsole(String msg) {
		if (Log.isLoggable(LogTag.TEMP, Log.DEBUG)) {
			android.util.Log.d(LogTag.TEMP.getTagName(), String.valueOf(msg));
		}
	}
}
