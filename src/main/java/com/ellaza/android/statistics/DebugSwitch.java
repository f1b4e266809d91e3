/*
 * Gates the statistics module's debug output behind one volatile flag. log and logDebug write to
 * logcat only while the flag is on. logInfo also shows a short Toast on the main thread, but only
 * once a context has been stored with init.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 统计调试开关：打开后把统计的采集、存储、上传过程输出到日志，提示信息同时以Toast显示。
 * 默认关闭，只能通过 MapbarMobStat.enableDebug() 打开。
 */
public final class DebugSwitch {

	private static final String TAG = "[MobStat]";

	/** 是否打开调试 */
	private static volatile boolean enabled = false;

	/** 显示Toast用的应用上下文 */
	private static Context context;

	private DebugSwitch() {
	}

	/**
	 * 保存应用上下文，不改变开关状态
	 */
	public static void init(Context appContext) {
		context = appContext;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	/**
	 * 一般日志
	 */
	public static void log(String msg) {
		if (enabled) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	/**
	 * 调试数据（json等）
	 */
	public static void logDebug(String msg) {
		if (enabled) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	/**
	 * 提示信息：写日志并在主线程以Toast显示
	 */
	public static void logInfo(final String msg) {
		if (!enabled) {
			return;
		}
		Log.i(TAG, String.valueOf(msg));
		// Copied to a local so the runnable uses the context seen at this moment, even if init is
		// called again.
		final Context c = context;
		if (c == null) {
			return;
		}
		// Posting to the main looper lets logInfo be called from any thread, because a Toast is
		// shown on a looper thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
