/*
 * Holds process-wide static state: the application Context, the main Activity, an optional
 * resource package name, a main-looper Handler created on first use, and a foreground/background
 * flag. setContext must run before getResources, before getStatusBarHeight, and before
 * getResPackageName when no name has been set, because these use context without a null check.
 * setIsBackGround notifies the registered listeners only when the flag actually flips.
 * runInForeground relies on isNotUIThread to decide between running inline and posting to
 * getHandler.
 */
package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 全局对象：应用 Context（NaviApplication.onCreate 设置）、主界面（MainActivity.onCreate 设置）、
 * 主线程 Handler 和前后台状态。
 */
public class GlobalUtil {

	private static Context context;
	private static Activity mainActivity;
	private static String resPackageName;
	private static Handler handler;
	/**
	 * volatile keeps the latest write visible to readers on any thread.
	 */
	private static volatile boolean backGround = false;
	private static final WeakSuccinctListeners backGroundListeners = new WeakSuccinctListeners();
	/** 未被 LayoutUtils 改动前的屏幕密度 */
	private static float originalDpi = 0;

	public static void setContext(Context c) {
		// The application context is stored in preference to c, so the static field does not hold
		// on to a short-lived Activity. c itself is the fallback when getApplicationContext
		// returns null.
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
		// The density is captured at this moment; getOriginalDpi only recomputes it while it is
		// still 0.
		originalDpi = context.getResources().getDisplayMetrics().density;
	}

	public static Context getContext() {
		return context;
	}

	public static Resources getResources() {
		return context.getResources();
	}

	public static void setResPackageName(String name) {
		resPackageName = name;
	}

	public static String getResPackageName() {
		return resPackageName != null ? resPackageName : context.getPackageName();
	}

	public static void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	public static Activity getMainActivity() {
		return mainActivity;
	}

	/**
	 * 主线程的 Handler
	 */
	public static synchronized Handler getHandler() {
		// synchronized so that concurrent first calls create only one Handler.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static boolean isNotUIThread() {
		return Looper.myLooper() != Looper.getMainLooper();
	}

	/**
	 * 在主线程执行：当前是主线程就立即执行，否则投递到主线程。
	 */
	public static void runInForeground(Runnable runnable) {
		if (isNotUIThread()) {
			// Posting queues the runnable behind whatever the main looper already holds, so it
			// runs after this method returns.
			getHandler().post(runnable);
		} else {
			runnable.run();
		}
	}

	public static boolean isDebugMode() {
		return context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isBackGround() {
		return backGround;
	}

	/**
	 * 前后台切换时通知监听者（MainActivity onResume/onPause 调用）。
	 */
	public static void setIsBackGround(boolean isBackGround) {
		// The comparison happens before the assignment, so a repeated call with the same value,
		// such as two pauses in a row, fires no event.
		boolean changed = backGround != isBackGround;
		backGround = isBackGround;
		if (changed) {
			backGroundListeners.conveyEvent();
		}
	}

	public static void addBackGroundListener(SuccinctListener listener) {
		backGroundListeners.add(listener);
	}

	/**
	 * 收起主界面上的软键盘
	 */
	public static void hideKeyboard() {
		if (mainActivity == null) {
			return;
		}
		View focus = mainActivity.getCurrentFocus();
		if (focus == null) {
			// With no focused view, the decor view's window token is used so the keyboard can
			// still be hidden.
			focus = mainActivity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) mainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static int getStatusBarHeight() {
		Resources res = getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the framework has no such dimension, and that yields a
		// height of 0.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static float getOriginalDpi() {
		// Covers calls made before setContext; the value stays 0 while context is null.
		if (originalDpi == 0 && context != null) {
			originalDpi = context.getResources().getDisplayMetrics().density;
		}
		return originalDpi;
	}

	public static int getMobileApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 读取 assets 下的文本文件（UTF-8）
	 */
	public static String getFromAssets(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoding happens once after the loop, so a multi-byte UTF-8 character split across
			// two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
