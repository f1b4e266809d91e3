/*
 * Singleton that drives the ixintui push SDK: registration, and pausing and resuming delivery.
 * Registration sends the app key, distribution channel and version name. resumePush registers
 * instead when the inited flag is false, and suspendPush does nothing until it is true. The flag
 * is only changed through setInited by callers.
 */
package com.ellaza.android.mapbarmap.push.ixintui;

import android.content.Context;

import com.ixintui.pushsdk.PushSdkApi;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.AndroidUtil;

public class IXinTuiPushManager {

	/**
	 * Read once, when the singleton is created; Integer.valueOf throws NumberFormatException if
	 * the configured value is not numeric.
	 */
	private final int appkey = Integer.valueOf(TestHelper.getInstance()
			.getTestValue(TestHelper.URL_TYPE.IXINTUI_APP_KEY,"0000000000"));
	private boolean bInited = false;

	public boolean isInited() {
		return bInited;
	}

	public void setInited(boolean bInited) {
		this.bInited = bInited;
	}

	private static IXinTuiPushManager instance;

	/**
	 * Created lazily on the first call and returned unchanged on every later call.
	 */
	public static IXinTuiPushManager getInstance() {
		if (instance == null) {
			instance = new IXinTuiPushManager();
		}
		return instance;

	}

	public void register(Context context) {
		String channel = NaviApplication.getInstance().getChannel();
		String version = AndroidUtil.getAppVersionName(context);
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->> 爱心推appkey=" + appkey);
		}
		// The token comes back asynchronously in a RESULT broadcast with command "register", which
		// IXinTuiPushMessageReceive handles.
		PushSdkApi.register(context, appkey, channel, version);
	}

	public void resumePush(Context context) {
		if (bInited) {
			PushSdkApi.resumePush(context);
		} else {
			register(context);
		}
	}

	public void suspendPush(Context context) {
		if (bInited) {
			PushSdkApi.suspendPush(context);
		}
	}

}
