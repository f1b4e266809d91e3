// Stand-in for the navigation engine's NativeEnv: no native library is loaded; it keeps the start parameters, makes the crash-log folder under the app path and runs posted messages on the main thread.
package com.ellaza.mapdal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NativeEnv {
	/** Lock the wrappers hold around every native call. */
	public static final Object SyncObject = new Object();

	private static boolean sInited = false;
	private static NativeEnvParams sParams;
	private static Context sContext;
	private static long sMainThreadId = Looper.getMainLooper().getThread().getId();

	public static void init(Context context, NativeEnvParams params) {
		sContext = context;
		sParams = params;
		// The engine's init makes the crash-log folder under the app path, where the app keeps its crash logs.
		if (params != null && params.appPath != null) {
			new java.io.File(params.appPath, "crash").mkdirs();
		}
		sMainThreadId = Looper.getMainLooper().getThread().getId();
		sInited = true;
	}

	public static void init(Context context, String appPath, String appName, int dpi) {
		init(context, new NativeEnvParams(appPath, appName, dpi, 0, "", null));
	}

	public static boolean isInited() {
		return sInited;
	}

	public static void cleanup() {
		sInited = false;
	}

	public static String getRootDirectory() {
		return sParams == null ? null : sParams.appPath;
	}

	public static Context getContext() {
		return sContext;
	}

	/** The engine reads no log flags here: no configuration. */
	public static String checkLogFlag(String flag) {
		return null;
	}

	public static String checkLogFlag(byte[] flag) {
		return null;
	}

	public static void enforceMainThread() {
		if (Thread.currentThread().getId() != sMainThreadId) {
			throw new IllegalStateException("must be called in the main thread");
		}
	}

	public static int getGLVersion() {
		return 2;
	}

	public static long getMainThreadId() {
		return sMainThreadId;
	}

	/** No package or service of the engine is present: -1. */
	public static int packageStatus(String name, Object extra) {
		return -1;
	}

	public static int serviceStatus(String name, Object a, String b, Object c) {
		return -1;
	}

	public static void sendRunInMainThreadMessage(Message msg) {
		sendRunInMainThreadMessageInJava(msg);
	}

	public static void sendRunInMainThreadMessageInJava(final Message msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (msg.getCallback() != null) {
					msg.getCallback().run();
				} else if (msg.getTarget() != null) {
					msg.getTarget().dispatchMessage(msg);
				}
			}
		});
	}
}
