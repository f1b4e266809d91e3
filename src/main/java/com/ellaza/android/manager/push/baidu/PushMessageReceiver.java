/*
 * Receives callbacks from the Baidu push SDK and routes them into the app's AppPushManager. A
 * successful bind records the appid-userId-channelId triple for statistics and passes userId and
 * channelId to AppPushManager. It then sets the channel and device id as tags, and initPushTags
 * applies the login, car-binding and city tags. Pass-through messages go to dispatchPushMessage
 * and notification clicks go to handleNotification. The delete, list, set and unbind callbacks
 * only log, and only when PUSH debug logging is on.
 */
package com.ellaza.android.manager.push.baidu;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.ellaza.android.AppConstants;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 百度Push消息处理receiver：
 *
 * onBind处理绑定结果；
 *
 * onMessage用来接收透传消息；
 *
 * onSetTags、onDelTags、onListTags是tag相关操作的回调；
 *
 * onNotificationClicked在通知被点击时回调；
 *
 * onUnbind是解绑结果的回调。
 */
public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {

	public static final String CHANNEL_ID_KEY = "channelId";

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// The response string is built only when PUSH debug logging is enabled, so a disabled log
		// costs no concatenation.
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			String responseString = "onBind errorCode=" + errorCode + " appid="
					+ appid + " userId=" + userId + " channelId=" + channelId
					+ " requestId=" + requestId;
			Log.i(LogTag.PUSH, "onBind=" + responseString);
		}
		// An errorCode of 0 means the bind succeeded; any other code is only logged above, and no
		// statistics or tags are sent.
		if (errorCode == 0) {
			// 绑定成功
			// 统计appid-userId-channelId关系
			MapbarMobStat.addPushId("baidu", appid + "-" + userId + "-"
					+ channelId);
			// 回调接口统计百度userId,channelId关系
			AppPushManager.getInstance().onLocationChanged(context, userId, 
					channelId);

			// 将当前的渠道和设备Id设置为tag
			List<String> tags = new ArrayList<String>();
			// The build channel name comes first and the device id second, and both are sent in
			// one setTags call whose outcome arrives later in onSetTags.
			tags.add(AppUtils.getChannelName());
			tags.add(DeviceUtil.getDeviceId());
			PushManager.setTags(context, tags);
			// Runs after every successful bind, so the state-dependent tags are reapplied each
			// time the device binds.
			initPushTags(context);
		}

	}

	/**
	 * Each updateTags call gets the code for the current state first and its counterpart second: a
	 * logged-in user gets CODE_VALUE_1002 then CODE_VALUE_1001, and a logged-out user gets the
	 * reverse.
	 */
	private void initPushTags(Context context) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->>initPushTag");
		}
		if (UserController.InstanceHolder.instance.getUserLoginManager().isLoggedIn()) {
			AppPushManager.getInstance().updateTags(
					context, AppConstants.CODE_VALUE_1002,
					AppConstants.CODE_VALUE_1001);
		} else {
			AppPushManager.getInstance().updateTags(
					context, AppConstants.CODE_VALUE_1001,
					AppConstants.CODE_VALUE_1002);
		}

		// Same pairing for the car-binding flag: CODE_VALUE_1004 first when bound, CODE_VALUE_1003
		// first when not.
		if (AppSettings.isBandCar.get()) {
			AppPushManager.getInstance().updateTags(
					context, AppConstants.CODE_VALUE_1004,
					AppConstants.CODE_VALUE_1003);
		} else {
			AppPushManager.getInstance().updateTags(
					context, AppConstants.CODE_VALUE_1003,
					AppConstants.CODE_VALUE_1004);
		}

		// Appending an empty string turns a null stored city into the text "null", so addTag
		// always gets a non-null string.
		AppPushManager.getInstance().addTag(context,
				AppSettings.cityNameTag.get() + "");
	}

	/**
	 * Delete results are only logged; neither the success list nor the fail list is inspected.
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			String responseString = "delTag=" + errorCode;
			Log.i(LogTag.PUSH, "onBind=" + responseString);
		}
	}
	
	/**
	 * Used only for logging; a null tag list logs just the error code.
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> arg1=" + errorCode);
			if (tags != null) {
				Log.i(LogTag.PUSH, " -->> 当前应用设置的所有tag="
						+ Arrays.toString(tags.toArray(new String[0])));
			}
		}
	}

	/**
	 * Dispatch comes before logging, so the message reaches AppPushManager whether or not debug
	 * logging is on.
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		AppPushManager.getInstance().dispatchPushMessage(context, message, customContentString);

		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> onMessage: " + message + " EXTRA_EXTRA = " + customContentString);
		}
	}

	/**
	 * Arrival of a notification is ignored; only clicks are forwarded.
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> ,arg1=" + title + ",arg2=" + description + ",arg3="
					+ customContentString);
		}
		
		// Title, description and custom content are handed to AppPushManager unchanged.
		AppPushManager.getInstance().handleNotification(context, title, description, customContentString);
	}

	/**
	 * Each list is logged only when non-null; tag results change no state here.
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> arg1=" + errorCode);
			if (successTags != null) { // 设置成功
				Log.d(LogTag.PUSH, " -->> 设置成功的tag="
						+ Arrays.toString(successTags.toArray()));
			}
			if (failTags != null) { // 设置失败
				Log.i(LogTag.PUSH, " -->> 设置失败的tag="
						+ Arrays.toString(failTags.toArray(new String[0])));
			}
		}
	}

	/**
	 * Unbind results are logged only; nothing is cleared here.
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			String responseString = "onUnbind errorCode=" + errorCode
					+ " requestId = " + requestId;
			Log.i(LogTag.PUSH, "onUnBind=" + responseString);
		}
	}
}
