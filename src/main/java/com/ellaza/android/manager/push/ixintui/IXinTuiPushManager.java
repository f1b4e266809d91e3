/*
 * Drives the IXinTui push SDK through one shared instance. Registration sends a numeric app key,
 * the channel name, the device id and the Xiaomi and Meizu parameters. The SDK's own Receiver is
 * registered dynamically for SDK and system broadcasts. The pushEnabled flag, set from outside,
 * decides whether resumePush resumes or registers again and whether suspendPush acts. A static
 * helper checks the running-services list for the SDK's PushService.
 */
package com.ellaza.android.manager.push.ixintui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;

import com.ixintui.push.Receiver;
import com.ixintui.pushsdk.PushSdkApi;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.DeviceUtil;

import java.util.List;

/**
 * 
 * 功能: 爱心推推送  <br>
 * 详述: 注册, 暂停/恢复推送, receiver注册
 */
public class IXinTuiPushManager {

	/**
	 * Read once when the instance is built: the test value for IXINTUI_APP_KEY, else the default
	 * app id, parsed by Integer.valueOf, so it must be a decimal integer string or construction
	 * throws NumberFormatException.
	 */
	private int appKey = Integer.valueOf(TestHelper.getInstance().getTestValue(
			UriType.IXINTUI_APP_KEY, AppPushManager.APP_ID_DEFAULT));
	
	/**
	 * Stays null until registerReceivers runs; unregisterReceivers skips the call while it is
	 * null.
	 */
	private Receiver receiver;

	private boolean pushEnabled = false; // 判断用户是否开启推送

	private static IXinTuiPushManager instance = null;

	public static IXinTuiPushManager getInstance() {
		if (instance == null) {
			instance = new IXinTuiPushManager();
		}
		return instance;
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	/*
	 * 注册爱心推推送，同时传入小米、魅族的通道参数。
	 */
	public void register(Context context) {
		String channel = AppUtils.getChannelName();
		String ver = DeviceUtil.getDeviceId();
		String xmAppId = AppPushManager.XIAOMI_APP_ID_KEY, xmAppKey = AppPushManager.XIAOMI_APP_KEY_KEY;
		String mzAppId = AppPushManager.MEIZU_APP_ID_KEY, mzAppKey = AppPushManager.MEIZU_APP_KEY_KEY;

		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> , this = " + this + 
					",  爱心推:: appkey=" + appKey + 
					",   xiaomi id=" + xmAppId + 
					",   xiaomi key=" + xmAppKey + 
					",   meizu id=" + mzAppId + 
					",   meizu key=" + mzAppKey);
		}
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " channel -->> " + channel);
		}
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->>" + "version " + ver);
		}
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> " + context);
		}
		// The token comes back later as a com.ixintui.action.RESULT broadcast with command
		// register, which IXinTuiPushMessageReceive hands to AppPushManager.
		PushSdkApi.register(context, appKey, channel, ver, xmAppId, xmAppKey,
				mzAppId, mzAppKey);
	}

	/**
	 * 
	 * 功能: 动态注册推送SDK的receiver，用于接收推送SDK内部的消息.
	 */
	public void registerReceivers(Context context) {
		// register receivers
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixintui.action.BROADCAST");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addAction("android.intent.action.BOOT_COMPLETED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.intent.action.REBOOT");
		filter.addAction("android.intent.action.ACTION_SHUTDOWN");
		filter.addCategory("android.intent.category.HOME");
		filter.addAction("android.intent.action.MEDIA_MOUNTED");
		filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		// 卸载应用的广播需要带package数据
		IntentFilter adbFilter = new IntentFilter();
		// PACKAGE_REMOVED intents carry package: data, and a filter without a data scheme does not
		// match intents that have data, so this second filter is needed.
		adbFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		adbFilter.addDataScheme("package");

		receiver = new Receiver();
		// One receiver object is registered under both filters, so a single unregisterReceiver
		// call removes both registrations.
		context.registerReceiver(receiver, filter);
		context.registerReceiver(receiver, adbFilter);
	}

	public void unregisterReceivers(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}

	}

	/**
	 * When push is not marked enabled, resuming means registering again instead of calling
	 * resumePush.
	 */
	public void resumePush(Context context) {
		if (pushEnabled) {
			PushSdkApi.resumePush(context);
		} else {
			register(context);
		}
	}

	/**
	 * Does nothing unless push is marked enabled.
	 */
	public void suspendPush(Context context) {
		if (pushEnabled) {
			PushSdkApi.suspendPush(context);
		}
	}

	public static boolean isPushServiceRunning() {
		return isServiceRunning("com.ixintui.push.PushService");
	}

	/**
	 * Asks ActivityManager, through the global app context, for up to Integer.MAX_VALUE running
	 * services and returns true at the first whose class name equals className.
	 */
	public static boolean isServiceRunning(final String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) 
				GlobalUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < serviceList.size(); i++) {
			if (className.equals(serviceList.get(i).service.getClassName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

}
