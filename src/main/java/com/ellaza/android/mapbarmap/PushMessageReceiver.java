/*
 * Handles Baidu Frontia push callbacks. On a successful bind it stores a userId-channelId key in
 * shared preferences and, while the "hphmBindKey" flag is unset, starts a CVBindThread with that
 * key. Pass-through messages are parsed as JSON, and an "ad" message stores its id under
 * "ExpireKey". A notification click logs an analytics event and, unless the custom content sets
 * appStart to false, brings an app task to the front or opens MapViewActivity. The tag callbacks
 * do nothing, and unbind is only logged.
 */
package com.ellaza.android.mapbarmap;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.checkviolation.module.CVBindThread;
import com.ellaza.android.mapbarmap.util.DebugWrite;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

	/** TAG to Log */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	AlertDialog.Builder builder;

	/**
	 * 绑定请求的结果回调。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		DebugWrite.writeLog(DebugWrite.MODE.CV,"onBind=" + responseString);
		// Only errorCode 0 counts as success; on any other code nothing is stored and no bind
		// thread starts.
		if (errorCode == 0) {
			// For example, userId 123 and channelId 456 give the stored key "123-456".
			String channelKey = userId + "-" + channelId;
			InitPreferenceUtil.saveSharedData(context, CHANNEL_ID_KEY,
					channelKey);
			// The flag defaults to false and this class never sets it, so without another writer
			// every successful bind starts the bind thread.
			boolean hphmBindKey = InitPreferenceUtil.readSharedBoolean(context,
					"hphmBindKey", false);
			if (!hphmBindKey) {
				// 尚未绑定时进行绑定
				new CVBindThread(context, channelKey).start();
			}
		}
	}

	// channel id为String.format("%s-%s", userId, channelId)
	public static final String CHANNEL_ID_KEY = "channelId";

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		DebugWrite.writeLog(DebugWrite.MODE.WQAD,"Push推送消息为:" + message+",customContentString="+customContentString);
		try {
			JSONObject json = new JSONObject(message);
			// getString throws JSONException when the message is not JSON or has no "type", which
			// skips the ad handling; the logging after the try block still runs.
			String type = json.getString("type");
			if ("ad".equals(type)) {
				String expire = json.getString("id");
				// Only a non-empty id overwrites the stored expire value, so an ad message without
				// a usable id keeps the previous value.
				if (!StringUtil.isNull(expire)) {
					InitPreferenceUtil.saveSharedData(context,
							"ExpireKey", expire);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "onMessage: " + message);
		System.out.println("onMessage: " + message);
		System.out.println("EXTRA_EXTRA = " + customContentString);
		Log.d(TAG, "EXTRA_EXTRA = " + customContentString);
	}

	/**
	 * Returns to the app's existing screen when possible and falls back to starting
	 * MapViewActivity when no task matches.
	 */
	private void startMapViewActivity(Context context) {
		String packageName = context.getPackageName();
		String className = this.getClass().getName();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the 10 most recent tasks are examined, and the list is ordered with the most recent
		// task first.
		List<ActivityManager.RunningTaskInfo> taskLists = am.getRunningTasks(10);
		if (taskLists != null && taskLists.size() > 0) {
			for (int i = 0; i < taskLists.size(); i++) {
				ActivityManager.RunningTaskInfo baseActivity = taskLists.get(i);
				String baseActivityClassName = baseActivity.topActivity
						.getClassName();
				// The package prefix restricts the match to this app's activities, and the class
				// check skips an entry that names this receiver's class.
				if (baseActivityClassName.startsWith(packageName)&&!baseActivityClassName.equals(className)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setComponent(baseActivity.topActivity);
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
					// receiver Context rather than from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return;
				}
			}
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setClass(context, MapViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		MapNaviAnalysis.onEvent(context, "option_event", "百度云推送-点击通知");
		// Defaults to true, so empty content, invalid JSON or a missing "appStart" key all still
		// open the app; only an explicit false prevents it.
		boolean isAppStart = true;
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject json = new JSONObject(customContentString);
				isAppStart = json.getBoolean("appStart");// 是否自启动
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isAppStart) {
			startMapViewActivity(context);
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/**
	 * 解绑定的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		DebugWrite.writeLog(DebugWrite.MODE.CV,"onUnBind=" + responseString);
	}
}
