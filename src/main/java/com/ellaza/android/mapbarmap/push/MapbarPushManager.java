/*
 * Singleton that starts, suspends and resumes two push services, Baidu PushManager and the iXinTui
 * manager, and receives their callbacks. When either service reports a new id or token, the value
 * is cached in preferences, bCheck is cleared and a handler message is queued. That message runs
 * the CVTools bind with bCheck. If the other service has not reported yet, the bind waits 15
 * seconds so both ids are likely ready. Clicks on notifications from either service go through
 * onBDNotifactionClick, which parses page data and brings the app forward.
 */
package com.ellaza.android.mapbarmap.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.ixintui.pushsdk.PushSdkApi;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.checkviolation.module.CVTools;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.view.act.WQADWebView;
import com.ellaza.android.mapbarmap.push.ixintui.IXinTuiPushManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapbarPushManager implements MapbarPushEventListener {
	private static MapbarPushManager instance;
	/**
	 * Only stored and exposed through the accessors below.
	 */
	private boolean bIXinTuiInited = false;

	public static MapbarPushManager getInstance() {
		if (instance == null) {
			instance = new MapbarPushManager();
		}
		return instance;
	}

	public boolean isIXinTuiInited() {
		return bIXinTuiInited;
	}

	public void setIXinTuiInited(boolean bIXinTuiInited) {
		this.bIXinTuiInited = bIXinTuiInited;
	}

	// service 开关
	private boolean bEnableBaidu = true;
	/**
	 * Both switches stay true until init reads the test settings, so resumePush and suspendPush
	 * act on both services if called first.
	 */
	private boolean bEnableIXinTui = true;

	public void init(Context context) {

		// Only the exact string "true" enables a service; any other test value disables it.
		bEnableBaidu = "true".equals(TestHelper.getInstance().getTestValue(TestHelper.URL_TYPE.ENABLE_BAIDU_PUSH, "true"));
		bEnableIXinTui = "true".equals(TestHelper.getInstance().getTestValue(TestHelper.URL_TYPE.ENABLE_IXINTUI_PUSH, "true"));
		// Starting value for the flag passed to every bind. The id callbacks set it to false, and
		// nothing here sets it back to true.
		bCheck = InitPreferenceUtil.readSharedBoolean(NaviApplication.getInstance(), MapbarPushManager.SP_BIND_SUCC, true);
		// A bind is always queued 15 seconds after init. An id or token callback removes it and
		// reschedules.
		mHandler.sendEmptyMessageDelayed(0, 15 * 1000L);
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>百度推送初始化 ");
		}
		// This preference gates both services at startup only; resumePush and suspendPush do not
		// consult it.
		if (InitPreferenceUtil.readSharedBoolean(context, "bd_push_switch", true)) {
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> " + "=----startWork-----");
			}
			if (bEnableBaidu) {
				if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
					// The key is looked up again here only so it can be logged; startWork performs
					// the same lookup.
					String appkey = TestHelper.getInstance().getTestValue(TestHelper.URL_TYPE.BAIDU_APP_KEY, "BAIDU_PUSH_API_KEY_PLACEHOLDER");
					Log.d(LogTag.PUSH, " -->> " + "百度appkey=" + appkey);
				}
				PushManager.startWork(context, 0, TestHelper.getInstance()
						.getTestValue(TestHelper.URL_TYPE.BAIDU_APP_KEY, "BAIDU_PUSH_API_KEY_PLACEHOLDER"));
			}
			// 注册爱心推服务
			if (bEnableIXinTui)
				IXinTuiPushManager.getInstance().register(context);
		}
	}

	public void resumePush(Context context) {
		if (bEnableBaidu) {
			PushManager.startWork(context, 0, TestHelper.getInstance().getTestValue(
					TestHelper.URL_TYPE.BAIDU_APP_KEY, "BAIDU_PUSH_API_KEY_PLACEHOLDER"));
		}
		if (bEnableIXinTui) {
			IXinTuiPushManager.getInstance().resumePush(context);
		}
	}

	public void suspendPush(Context context) {
		if (bEnableBaidu) {
			PushManager.stopWork(context);
		}
		if (bEnableIXinTui) {
			IXinTuiPushManager.getInstance().suspendPush(context);
		}
	}

	/**
	 * @param context
	 * @param internetId
	 * @param channelId
	 */
	@Override
	public void onBindBaiduId(Context context, String internetId, String channelId) {
		// 读出缓存的ID
		String baiduId = internetId + "-" + channelId;
		String cacheBaiduId = InitPreferenceUtil.readSharedData(context, "channelId");
		// Example: the cached value "u1-c9" equal to the new "u1-c9" means no rebind, but the
		// service is still marked as reported.
		if (!cacheBaiduId.equals(baiduId)) { // ID有变化才更新服务器
			bCheck = false;
			InitPreferenceUtil.saveSharedData(context, "channelId", baiduId); // 保存最新的百度ID到本地
			mHandler.removeMessages(0);
			// 爱心推的token还未返回，延迟15秒再绑定设备
			if (bEnableIXinTui && !bTokenInited) {
				mHandler.sendEmptyMessageDelayed(0, 15 * 1000L);
			} else { // 已经得到token了，立即绑定设备
				mHandler.sendEmptyMessage(0);
			}
		}
		// Set after scheduling, so the check in onBindToken sees it only for tokens that arrive
		// later.
		bBaiduInited = true;
	}

	/**
	 * @param context
	 * @param token
	 */
	@Override
	public void onBindToken(Context context, String token) {
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> " + "token=" + token);
		}
		// Marked even when the token is unchanged and no bind is queued.
		IXinTuiPushManager.getInstance().setInited(true);
		// 读出缓存的token
		String tokenCache = InitPreferenceUtil.readSharedData(context, MapbarPushManager.SP_TOKEN_KEY);
		if (!tokenCache.equals(token)) { // token有变化才更新服务器
			bCheck = false;
			InitPreferenceUtil.saveSharedData(context, MapbarPushManager.SP_TOKEN_KEY, token); // 保存最新的token到本地
			mHandler.removeMessages(0);
			if (bEnableBaidu && !bBaiduInited) {
				mHandler.sendEmptyMessageDelayed(0, 15 * 1000L);
			} else {
				mHandler.sendEmptyMessage(0);
			}
		}
		bTokenInited = true;
	}

	@Override
	public void onMessage(Context context, String message, String extra) {
		try {
			// Only two types act. "ad" stores its id under ExpireKey. "statistical" reports its
			// eventname; for example {"type":"statistical","eventname":"x"} sends "option_event"
			// with "x". Malformed JSON is printed and ignored.
			JSONObject jsonObj = new JSONObject(message);
			String type = "";
			String id = "";
			String eventname = "";
			if (jsonObj.has("type")) {
				type = jsonObj.getString("type");
			}
			if ("ad".equals(type)) {
				if (jsonObj.has("id")) {
					id = jsonObj.getString("id");
				}
				if (!StringUtil.isNull(id)) {
					// 保存过期ID
					InitPreferenceUtil.saveSharedData(context, "ExpireKey", id);
				}
			} else if ("statistical".equals(type)) {
				if (jsonObj.has("eventname")) {
					eventname = jsonObj.getString("eventname");
				}
				if (!StringUtil.isNull(eventname)) {
					MapNaviAnalysis.onEvent(context, "option_event", eventname);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBDNotifactionClick(Context context, String title, String description, String customContentString) {
		// 解析
		boolean startApp = true;
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject jObj;
			try {
				jObj = new JSONObject(customContentString);
				if (jObj.has("appStart")) {
					startApp = jObj.getBoolean("appStart");
				}
				if (jObj.has("page")) {
					// Also copied into the static WQADWebView.sPage so the web view can read it.
					sPage = jObj.getString("page");
					WQADWebView.sPage = sPage;
				}
				if (jObj.has("carkey")) {
					sCarKey = jObj.getString("carkey");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				String msgstring = " -->> ," + "startApp=" + startApp + ",sPage=" + sPage + ",sCarKey=" + sCarKey;
				Log.d(LogTag.PUSH, msgstring);
			}
		}

		if (startApp) {
			startMapViewActivity(context);
		}
	}

	private void startMapViewActivity(Context context) {
		String pkg_Name = context.getPackageName();
		String curentActivityString = this.getClass().getName();

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 10 running tasks for one whose top activity is in this package while
		// Configs.isRunning is true, and brings that activity forward instead of starting a new
		// one.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				ActivityManager.RunningTaskInfo task = tasks.get(i);
				String activityName = task.topActivity.getClassName();
				if (activityName.startsWith(pkg_Name) && Configs.isRunning && !activityName.equals(curentActivityString)) {
					final Intent mainIntent = new Intent();
					mainIntent.setAction(Intent.ACTION_MAIN);
					mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
					mainIntent.setComponent(task.topActivity);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Page extras are passed only for "ViolationQuery" (with carkey) or
					// "MessageBox", ignoring case. Each value is cleared once used so a later
					// click without page data does not reuse it.
					if (null != sPage && sPage.equalsIgnoreCase("ViolationQuery")) {
						mainIntent.putExtra("page", sPage);
						if (null != sCarKey) {
							mainIntent.putExtra("carkey", sCarKey);
							sCarKey = "";
						}
						sPage = "";
					} else if (null != sPage && sPage.equalsIgnoreCase("MessageBox")) {
						mainIntent.putExtra("page", sPage);
						sPage = "";
					}
					context.startActivity(mainIntent);
					// Returns after the first matching task so only one activity is started.
					return;
				}
			}
		}

		// 不是同一个或app已经退出
		if (null != sPage && sPage.equalsIgnoreCase("ViolationQuery")) {
			WQADWebView.type = WQADWebView.CUSTOMWEBVIEWCLICKTYPE.CHECKVIOLATION;
			if (null != sCarKey) {
				WQADWebView.svCarKey = sCarKey;
				sCarKey = "";
			}
			sPage = "";
		} else if (null != sPage && sPage.equalsIgnoreCase("MessageBox")) {
			WQADWebView.type = WQADWebView.CUSTOMWEBVIEWCLICKTYPE.MESSAGEBOX;
			sPage = "";
		}

		final Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mainIntent.setClass(context, MapViewActivity.class);
		// Needed because startActivity is called with a plain Context, which may not be an
		// Activity.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mainIntent);

	}

	@Override
	public void onIXinTuiNotifactionClick(Context context, String msg) {
		String title = "";
		String description = "";
		String customContentString = "";

		// The iXinTui fields title, content and extra are mapped onto the Baidu parameters. Bad
		// JSON leaves all three empty, so the click still opens the app.
		JSONObject json = null;
		try {
			json = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != json) {
			title = json.optString("title", "");
			description = json.optString("content", "");
			customContentString = json.optString("extra", "");
		}
		onBDNotifactionClick(context, title, description, customContentString);
	}

	private boolean bTokenInited = false;
	private boolean bBaiduInited = false;

	private boolean bCheck = true;
	public static final String SP_TOKEN_KEY = "tokenKey";
	public static final String SP_BIND_SUCC = "bindSucc";
	/**
	 * Every message, whatever its content, runs the bind with the current bCheck. The no-argument
	 * Handler uses the Looper of the thread that creates this singleton.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CVTools.getInstance().CVBindThreadStart(NaviApplication.getInstance(), bCheck);
		}

	};

	/**
	 * Set by notification clicks and consumed, then cleared, by startMapViewActivity.
	 */
	private String sPage = null;
	private String sCarKey = null;

	public void replaceTag(Context context, String otag, String ntag) {
		// The old tag is deleted before the new one is set, on both services.
		delTag(context, otag);
		setTag(context, ntag);
	}

	public void setTag(Context context, String tag) {
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE))
			Log.d(LogTag.TEMP, "SetTag=" + tag);

		List<String> tags = new ArrayList<String>();
		tags.add(tag);
		PushManager.setTags(context, tags);

		List<Short> lsp = new ArrayList<Short>();
		// The tag must parse as a short (-32768 to 32767). Otherwise Short.valueOf throws
		// NumberFormatException after the Baidu tags were already set.
		lsp.add(Short.valueOf(tag));
		PushSdkApi.addTags(context, lsp);
		PushSdkApi.listTags(context);
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE))
			Log.d(LogTag.TEMP, "Tags=" + lsp);

	}

	public void delTag(Context context, String tag) {
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE))
			Log.d(LogTag.TEMP, "delTag=" + tag);
		List<String> tags = new ArrayList<String>();
		tags.add(tag);
		PushManager.delTags(context, tags);

		// 兼容爱信推数据
		List<Short> lsp = new ArrayList<Short>();
		// Same precondition; here the Baidu tag has already been deleted when parsing fails.
		lsp.add(Short.valueOf(tag));
		PushSdkApi.deleteTags(context, lsp);
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE))
			Log.d(LogTag.TEMP, "Tags=" + lsp);

	}
}
