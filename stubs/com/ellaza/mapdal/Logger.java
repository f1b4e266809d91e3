// Stand-in for the navigation engine's Logger: writes to android.util.Log.
package com.ellaza.mapdal;

public class Logger {
	private static int sPackage = 0;

	public static void setPackage(int pkg) {
		sPackage = pkg;
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void d(int pkg, String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(int pkg, String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
