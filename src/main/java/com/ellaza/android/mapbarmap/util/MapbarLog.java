/*
 * Wraps android.util.Log so that nothing is printed unless the static bDebug flag is true. The log
 * overloads fill in INFO priority and the fixed TAG, then print through Log.println. The i, w, d
 * and e methods each call the matching Log method with TAG. A null object is printed as a fixed
 * placeholder message instead of causing an exception.
 */
package com.ellaza.android.mapbarmap.util;

import android.util.Log;

/**
 * 日志打印类 
 */
public class MapbarLog {
	public final static String TAG = "sanheyi";
	/**
	 * 是否输出日志
	 */
	public static boolean bDebug = false;

	/**
	 * 显示指定内容 日志等级为info
	 * 
	 * @param object
	 */
	public static void log(Object object) {
		log(Log.INFO, object);
	}

	/**
	 * 显示指定内容 tag默认为TAG
	 * 
	 * @param priority
	 * @param object
	 */
	public static void log(int priority, Object object) {
		log(priority, TAG, object);
	}

	/**
	 * 显示指定内容
	 * 
	 * @param priority
	 * @param tag
	 * @param object
	 */
	public static void log(int priority, String tag, Object object) {

		if (bDebug) {
			String info = null;
			if (null != object) {
				info = object.toString();
			} else {
				info = "对象为空";
			}
			Log.println(priority, tag, info);
		}

	}

	public static void i(Object object) {
		if (bDebug) {
			String info = null;
			if (null != object) {
				info = object.toString();
			} else {
				info = "对象为空";
			}
			Log.i(TAG, info);
		}
	}

	public static void w(Object object) {
		if (bDebug) {
			String info = null;
			if (null != object) {
				info = object.toString();
			} else {
				info = "对象为空";
			}
			Log.w(TAG, info);
		}
	}

	public static void d(Object object) {
		if (bDebug) {
			String info = null;
			if (null != object) {
				info = object.toString();
			} else {
				info = "对象为空";
			}
			Log.d(TAG, info);
		}
	}

	public static void e(Object object) {
		if (bDebug) {
			String info = null;
			if (null != object) {
				info = object.toString();
			} else {
				info = "对象为空";
			}
			Log.e(TAG, info);
		}
	}
}
