// Stand-in for the ADAS detector's Log: writes to android.util.Log.
package com.ellaza.hamster.log;

public class Log {
	private static final String TAG = "hamster";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
