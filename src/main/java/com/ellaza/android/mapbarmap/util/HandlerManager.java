/*
 * Runs a listener with one parameter on the main looper, or with a delay on a single background
 * HandlerThread that is started on first use and then kept. Both paths wrap the pair in a
 * Runnable, so the callback always runs later, even when the caller is already on the target
 * thread.
 */
package com.ellaza.android.mapbarmap.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 线程间消息：把带参数的回调发到主线程或后台线程（一个共用的 HandlerThread）执行。
 */
public class HandlerManager {

	/** 消息回调，para 为发送时的参数 */
	public interface OnMessageListener {
		void onMessage(Object para);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Handler subHandler;

	private static synchronized Handler getSubHandler() {
		// synchronized so that only one thread is started when several callers arrive first at the
		// same time.
		if (subHandler == null) {
			HandlerThread thread = new HandlerThread("HandlerManager");
			thread.start();
			subHandler = new Handler(thread.getLooper());
		}
		return subHandler;
	}

	/** 当前是否主线程 */
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** 在主线程中回调 */
	public static void sendMainThreadMessage(Object para, OnMessageListener listener) {
		mainHandler.post(toRunnable(para, listener));
	}

	/** 延迟 delay 毫秒后在后台线程中回调 */
	public static void sendSubThreadMessageDelayed(Object para, long delay, OnMessageListener listener) {
		getSubHandler().postDelayed(toRunnable(para, listener), delay);
	}

	private static Runnable toRunnable(final Object para, final OnMessageListener listener) {
		return new Runnable() {
			@Override
			public void run() {
				listener.onMessage(para);
			}
		};
	}
}
