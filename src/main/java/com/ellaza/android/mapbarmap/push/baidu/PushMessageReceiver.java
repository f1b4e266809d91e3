/*
 * Receives Baidu cloud push callbacks and passes them on to the shared MapbarPushManager. A
 * successful bind reports the ids to statistics and the push manager. It then tags the device with
 * its channel and version, and refreshes the status tags from login state and stored preferences.
 * The set-tag, delete-tag, list-tag and unbind callbacks only log, and only when verbose logging
 * is on. Message arrivals and notification clicks go to MapbarPushManager; a click is also
 * recorded as an analytics event first.
 */
package com.ellaza.android.mapbarmap.push.baidu;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.push.MapbarPushManager;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.statistics.api.MapbarMobStat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//百度
public class PushMessageReceiver extends FrontiaPushMessageReceiver {
	public static final String CHANNEL_ID_KEY = "channelId";

	/**
	 * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// The diagnostic string is only built when verbose PUSH logging is enabled, so normal runs
		// skip the concatenation.
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
					+ " channelId=" + channelId + " requestId=" + requestId;
			Log.d(LogTag.PUSH, "onBind=" + responseString);
		}
		// 绑定成功
		if (errorCode == 0) {

			// The three ids are joined with hyphens; for example appid "a", userId "u" and
			// channelId "c" are reported as "a-u-c" under the "baidu" source.
			MapbarMobStat.addPushId("baidu", appid + "-" + userId + "-" + channelId);
			MapbarPushManager.getInstance().onBindBaiduId(context, userId, channelId);
			// The list holds exactly two tags, the app's distribution channel and its version
			// name, sent in one setTags call whose outcome arrives later in onSetTags.
			ArrayList<String> tags = new ArrayList<String>();
			tags.add(NaviApplication.getInstance().getChannel());
			tags.add(AndroidUtil.getAppVersionName(context));
			PushManager.setTags(context, tags);
			// Runs only on a successful bind, so the status tags below are refreshed each time the
			// device binds.
			initPushTag(context);

		}
	}

	/**
	 * 初始化push各种tag
	 * 
	 * @param context
	 */
	private void initPushTag(Context context) {
		// Each status is a pair of opposite tags. For each pair, replaceTag gets the tag for the
		// opposite state first and the tag for the current state second, so the two calls in a
		// branch differ only in argument order.
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>initPushTag");
		}
		// 用户登录状态有变化时，更新push的tag
		if (UserCenter.isLogin()) {
			// Login state comes from UserCenter, not from preferences.
			MapbarPushManager.getInstance().replaceTag(context, Configs.UNLOGINTAG, Configs.LOGINTAG);
		} else {
			MapbarPushManager.getInstance().replaceTag(context, Configs.LOGINTAG, Configs.UNLOGINTAG);
		}
		// 是否有绑定车载用户 上传tag
		if (InitPreferenceUtil.readSharedBoolean(context, Configs.ISBANDCAR, false)) {
			// A missing preference reads as false, so a device with nothing stored is tagged as
			// not bound to a car user.
			MapbarPushManager.getInstance().replaceTag(context, Configs.UNBINDCARUSER, Configs.BINDCARUSER);
		} else {
			MapbarPushManager.getInstance().replaceTag(context, Configs.BINDCARUSER, Configs.UNBINDCARUSER);
		}
		// 是否是联网普通用户
		if (InitPreferenceUtil.readSharedBoolean(context, Configs.ISVIPDATAUSER, false)) {
			// The data-user and electronic-user flags below follow the same false-by-default rule
			// as the car-binding flag.
			MapbarPushManager.getInstance().replaceTag(context, Configs.NORMALDATAUSER, Configs.VIPDATAUSER);
		} else {
			MapbarPushManager.getInstance().replaceTag(context, Configs.VIPDATAUSER, Configs.NORMALDATAUSER);
		}
		// 是否是电子狗用户
		if (InitPreferenceUtil.readSharedBoolean(context, Configs.ISVIPELECTRONICUSER, false)) {
			MapbarPushManager.getInstance().replaceTag(context, Configs.NORMALELECTRONICUSER, Configs.VIPELECTRONICUSER);
		} else {
			MapbarPushManager.getInstance().replaceTag(context, Configs.VIPELECTRONICUSER, Configs.NORMALELECTRONICUSER);
		}
		// Any stored city value other than "location" becomes a tag; when nothing is stored, the
		// default "0" is what gets passed to setTag.
		if (!"location".equals(InitPreferenceUtil.readSharedData(context, Configs.CITYNAME, "0"))) {
			MapbarPushManager.getInstance().setTag(context, InitPreferenceUtil.readSharedData(context, Configs.CITYNAME, "0"));
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		// Both lists are checked for null before logging, since only the error code is logged
		// unconditionally here.
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->> arg1=" + errorCode);
			if (successTags != null) {
				// The list is copied into an array so Arrays.toString prints its entries, e.g.
				// "[a, b]".
				Log.d(LogTag.TEMP, " -->> 设置成功的tag=" + Arrays.toString(successTags.toArray(new String[0])));
			}
			if (failTags != null) {
				Log.d(LogTag.TEMP, " -->> 设置失败的tag=" + Arrays.toString(failTags.toArray(new String[0])));
			}
		}
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		// Only the error code is logged; the deleted and failed tag lists are not used.
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			String responseString = "delTag=" + errorCode;
			Log.d(LogTag.PUSH, "onBind=" + responseString);
		}
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		// Only the error code and the current tag list are logged; nothing else in the app is
		// updated.
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->> arg1=" + errorCode);
			if (tags != null) {
				Log.d(LogTag.TEMP, " -->> 当前应用设置的所有tag=" + Arrays.toString(tags.toArray(new String[0])));
			}
		}
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Only logs; unbinding does not clear any ids in MapbarPushManager here.
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
			Log.d(LogTag.PUSH, "onUnBind=" + responseString);
		}
	}

	/**
	 * push消息被用户点击之后的回调
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		// The click is counted before it is forwarded, so the event is recorded even if handling
		// the click fails.
		MapNaviAnalysis.onEvent(context, "option_event", "百度云推送-点击通知");
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> ,arg1=" + title + ",arg2=" + description + ",arg3=" + customContentString);
		}
		MapbarPushManager.getInstance().onBDNotifactionClick(context, title, description, customContentString);
	}

	/**
	 * push message 到达之后的回调
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// This is the same MapbarPushManager.onMessage entry used by the ixintui receiver, so both
		// push channels share one message path.
		MapbarPushManager.getInstance().onMessage(context, message, customContentString);
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> onMessage: " + message + " EXTRA_EXTRA = " + customContentString);
		}
	}
}
