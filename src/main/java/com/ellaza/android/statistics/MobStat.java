/*
 * Static entry point for the statistics calls: page, event, error and location hooks feed LogEntry
 * records into eventQueue, and StatWorker inserts state-0 entries and updates state-1 entries in
 * the database. The first page call, or an event or prestrain call once PrefsUtil.shouldInit
 * allows it, runs init, which opens the database, starts the worker, reads identity and channel,
 * starts a session and installs CrashHandler. sessionId, launchInfo and terminateInfo are shared
 * with CrashHandler and StatWorker. The preference keys last_sid, event_time, ter_device_time and
 * ter_ntp_time carry the previous session over to the next process start.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class MobStat {
	/** APP的key */
	public static String appKey;

	/** Session ID，表示一次完整的应用使用过程 */
	public static String sessionId;

	/** 设备在本APP内的唯一标识码 */
	public static String guid;

	/** Mac地址 */
	public static String mac;

	/** 是否首次使用 */
	public static int firstUseFlag;

	/** 与推送相关的ID */
	public static HashMap<String, String> pushIds;

	/** 渠道 */
	public static String channel = "market";

	/**
	 * Single consumer of eventQueue, started once in init.
	 */
	private static StatWorker worker;

	/**
	 * Terminate record of the current session; its activities list collects one
	 * page-name-to-duration map per page. Replaced by each startSession and by StatWorker when a
	 * state-1 entry carries an activity.
	 */
	public static ActivityRecord terminateInfo;
	/**
	 * Launch record of the current session; its location fields are copied into the next session's
	 * launch record.
	 */
	public static LocationRecord launchInfo;
	/**
	 * Zero until the first onPageEnd, which keeps onPageStart from starting a new session before
	 * any page has ended.
	 */
	private static long pageEndTime;
	private static long pageStartTime;
	/**
	 * Set by every startSession and cleared by updateLaunch, so only the first location fix per
	 * session rewrites the launch row.
	 */
	private static boolean launchPending = true;

	/** 事件队列 */
	public static LinkedBlockingQueue<LogEntry> eventQueue;

	public static boolean manualUpload = false;

	private static boolean initialized = false;

	/** 是否启用异常捕获 */
	static boolean crashReportEnabled = true;

	/** 自定义的渠道meta-data键名，为空时使用MAPBAR_CHANNEL */
	private static String customChannel = null;

	/**
	 * Order matters: the database, queue and worker must exist before startSession queues its
	 * launch and terminate entries. firstUse is recorded only after the session, so the first
	 * launch still carries firstUseFlag 0.
	 */
	private static void init(final Context context) {
		StatDatabase.init(context);
		DebugSwitch.init(context.getApplicationContext());
		ActivityRecognizerReceiver.startServices(context);
		eventQueue = new LinkedBlockingQueue<LogEntry>();
		worker = new StatWorker();
		worker.start();
		appKey = PrefsUtil.getMetaData(context, "MAPBAR_STAT_APPKEY");
		mac = MacUtil.getMac(context);
		guid = GUIDController.getRandomGUID(context);
		// 0 marks the first use of this tag on the device, 1 any later start.
		if (GUIDController.isFirstUsed(context, "mobstat")) {
			firstUseFlag = 0;
		} else {
			firstUseFlag = 1;
		}
		// 判断是否自定义了渠道名
		if(customChannel == null){
			channel = PrefsUtil.getMetaData(context, "MAPBAR_CHANNEL");
		}
		else{
			channel = PrefsUtil.getMetaData(context, customChannel);
		}
		// 新建会话
		startSession(context);
		if (firstUseFlag == 0) {
			GUIDController.firstUse(context, "mobstat");
		}
		// Captured before replacing it, so CrashHandler can hand crashes on to it.
		Thread.UncaughtExceptionHandler defaultHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		try {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
					defaultHandler, context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The handler binds to the main Looper, so init may run on any thread.
		Handler handler = new Handler(Looper.getMainLooper());
		// First upload attempt, 30,000 ms after init, posted on the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUploader.uploadLogs(context, true);
			}
		}, 1000 * 30);
		initialized = true;
	}

	/**
	 * 页面开始事件
	 * 
	 * @param pageName
	 *            页面名称
	 */
	public static void onPageStart(Context context, String pageName) {
		if (!initialized) {
			// Unlike the event hooks, a page start initialises without checking
			// PrefsUtil.shouldInit.
			init(context);
		}
		pageStartTime = System.currentTimeMillis();
		// 检测间隔是否超时
		if (pageEndTime != 0
				&& pageStartTime - pageEndTime >= 30 * 1000) {
			// Example: a page ended at 10,000 ms and the next starts at 45,000 ms; the gap of
			// 35,000 is at least 30,000, so a new session begins. A start at 30,000 ms (gap
			// 20,000) keeps the session.
			startSession(context);
		}
		HashMap<String, Long> map = new HashMap<String, Long>();
		if (TextUtils.isEmpty(pageName)) {
			// An empty name falls back to the context's class name, and longer names are cut to 50
			// characters. The duration stays 0 until onPageEnd.
			map.put(context.getClass().getName(), 0L);
		} else {
			map.put(pageName.length() > 50 ? pageName.substring(0, 50) : pageName, 0L);
		}
		terminateInfo.activities.add(map);
		// Persists the updated page list to the terminate row at once.
		saveTerminate(context);

		// 尝试上传
		LogUploader.uploadLogs(context, false);

		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logInfo("收集页面名称信息：" + pageName);
		}
	}

	/**
	 * 页面结束事件
	 */
	public static void onPageEnd(Context context) {
		pageEndTime = System.currentTimeMillis();
		// Gives every key of the newest page entry the elapsed time; for example, a start at 2,000
		// ms and an end at 12,000 ms stores 10,000.
		HashMap<String, Long> lastActivity = terminateInfo.activities
				.get(terminateInfo.activities.size() - 1);
		if (lastActivity != null) {
			for (String key : lastActivity.keySet()) {
				lastActivity.put(key, pageEndTime - pageStartTime);
			}
		}
		saveTerminate(context);
		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logInfo("收集页面持续时间：" + (pageEndTime - pageStartTime));
		}
	}

	/**
	 * 事件记录接口
	 * 
	 * @param eid
	 *            事件ID
	 * @param lab
	 *            自定义事件标签
	 * @param acc
	 *            事件次数
	 * @param du
	 *            事件持续时间
	 */
	public static void onEvent(Context context, String eid, String lab,
			int acc, long du) {
		// Initialises only when the preferences allow it, and drops the event while no session
		// exists.
		if (!initialized && PrefsUtil.shouldInit(context)) {
			init(context);
		}
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}
		DeviceLogRecord deviceLog = new DeviceLogRecord();
		deviceLog.deviceTime = System.currentTimeMillis();
		deviceLog.ntpTime = NetworkClock.getInstance(context).currentTime();
		deviceLog.sid = sessionId;
		// Both eid and lab are needed; if either is empty, neither is stored. Each is cut to 50
		// characters.
		if (!TextUtils.isEmpty(eid) && !TextUtils.isEmpty(lab)) {
			if (eid.length() > 50) {
				eid = eid.substring(0, 50);
			}
			deviceLog.eid = eid;
			if (lab.length() > 50) {
				lab = lab.substring(0, 50);
			}
			deviceLog.lab = lab;
		}
		// A negative count becomes 1 and a negative duration becomes 0; a count of 0 is kept.
		if (acc < 0) {
			acc = 1;
		}
		deviceLog.acc = acc;
		if (du < 0) {
			du = 0L;
		}
		deviceLog.du = du;
		String json = deviceLog.toJson();
		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logDebug(json);
		}
		LogEntry log = new LogEntry();
		log.sid = sessionId;
		log.type = "event";
		log.json = json;
		eventQueue.add(log);
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		// event_time is what startSession compares with ter_device_time to detect activity after
		// the last terminate write.
		prefs.edit().putLong("event_time", deviceLog.deviceTime).commit();

		// 尝试上传
		LogUploader.uploadLogs(context, false);

		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logInfo("手机event数据，并存入数据库");
		}
	}

	/**
	 * 事件记录接口
	 * 
	 * @param eid
	 *            事件ID
	 * @param map
	 *            自定义键值
	 * @param du
	 *            事件持续时间
	 */
	public static void onEventMap(Context context, String eid,
			HashMap<String, String> map, long du) {
		if (!initialized && PrefsUtil.shouldInit(context)) {
			init(context);
		}
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}
		EventData eventData = new EventData();
		eventData.deviceTime = System.currentTimeMillis();
		eventData.ntpTime = NetworkClock.getInstance(context).currentTime();
		eventData.sessionId = sessionId;
		if (!TextUtils.isEmpty(eid)) {
			if (eid.length() > 50) {
				eid = eid.substring(0, 50);
			}
			eventData.eventId = eid;
		}
		if (map != null) {
			// 遍历键的副本，避免修改时并发异常
			for (String key : new ArrayList<String>(map.keySet())) {
				// Long keys are rewritten in the caller's own map. If two keys share the same
				// first 50 characters, the later value replaces the earlier one.
				if (key.length() > 50) {
					String text = key.substring(0, 50);
					String value = map.get(key);
					map.remove(key);
					map.put(text, value);
				}
			}
			// The map is referenced, not copied.
			eventData.extra = map;
		}
		if (du < 0) {
			du = 0L;
		}
		eventData.duration = du;
		String json = eventData.toJson();
		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logDebug(json);
		}
		LogEntry log = new LogEntry();
		log.sid = sessionId;
		log.type = "eventkv";
		log.json = json;
		eventQueue.add(log);
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		prefs.edit().putLong("event_time", eventData.deviceTime).commit();

		// 尝试上传
		LogUploader.uploadLogs(context, false);

		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logInfo("收集eventKv数据，并存入数据库");
		}
	}


	/**
	 * 错误记录接口
	 * 
	 * @param text
	 *            错误内容
	 */
	public static void onErrorText(Context context, String text) {
		// Unlike onEvent, this does not call init, skips the session ID check and makes no upload
		// attempt. Before init there is no eventQueue, and the text is dropped.
		if (TextUtils.isEmpty(text) || eventQueue == null) {
			return;
		}
		ErrorData errorData = new ErrorData();
		errorData.deviceTime = System.currentTimeMillis();
		errorData.ntpTime = NetworkClock.getInstance(context).currentTime();
		errorData.content = text;

		LogEntry log = new LogEntry();
		log.sid = sessionId;
		log.type = "error";
		log.json = errorData.toJson();
		eventQueue.add(log);
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		prefs.edit().putLong("event_time", errorData.deviceTime).commit();
		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logInfo("收集错误数据，并存入数据库");
		}
	}

	/**
	 * 错误记录接口
	 * 
	 * @param excp
	 *            要记录的异常
	 */
	public static void onException(Context context, Exception excp) {
		// Like onErrorText, this skips init and the upload attempt; a null exception, or a call
		// made before init, records nothing.
		if (excp == null || eventQueue == null) {
			return;
		}
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		excp.printStackTrace(printWriter);
		ErrorData errorData = new ErrorData();
		errorData.deviceTime = System.currentTimeMillis();
		errorData.ntpTime = NetworkClock.getInstance(context).currentTime();
		errorData.content = stringWriter.toString();

		LogEntry log = new LogEntry();
		log.sid = sessionId;
		log.type = "error";
		log.json = errorData.toJson();
		eventQueue.add(log);
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		prefs.edit().putLong("event_time", errorData.deviceTime).commit();
		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logInfo("收集错误数据，并存入数据库");
		}
	}


	/**
	 * Writes on the calling thread through updateRecord rather than the queue, and records the
	 * terminate times that startSession compares with event_time.
	 */
	public static void saveTerminate(Context context) {
		if (terminateInfo != null) {
			// A fresh record gets current times from fillTimes but shares terminateInfo's
			// activities list.
			ActivityRecord terminate = new ActivityRecord();
			terminate.fillTimes(context);
			terminate.activities = terminateInfo.activities;

			LogEntry log = new LogEntry();
			log.sid = terminate.sid;
			log.type = "terminate";
			log.json = terminate.toJson();
			log.activity = terminate;
			if (DebugSwitch.isEnabled()) {
				DebugSwitch.logDebug(terminate.toJson());
			}
			log.state = 1;
			StatHeader.updateRecord(log);
			SharedPreferences prefs = PrefsUtil.getPrefs(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("ter_ntp_time", terminate.ntpTime);
			editor.putLong("ter_device_time", terminate.deviceTime);
			editor.commit();
		}
	}

	/**
	 * 添加与推送相关的ID，在启动数据的头信息中上报
	 */
	public static void addPushId(String key, String value) {
		// Empty keys or values are ignored; both are cut to 50 characters. Later StatHeader
		// instances see this same map.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		if (pushIds == null) {
			pushIds = new HashMap<String, String>();
		}
		if (key.length() > 50) {
			key = key.substring(0, 50);
		}
		if (value.length() > 50) {
			value = value.substring(0, 50);
		}
		pushIds.put(key, value);
	}

	private static void startSession(Context context) {
		// 查询上次使用
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		// last_sid and the times below were stored by the previous session's startSession or
		// saveTerminate.
		String lastSid = prefs.getString("last_sid", "");
		long terminateTime = PrefsUtil.getPrefs(context).getLong("ter_device_time",
				0);
		long eventTime = PrefsUtil.getPrefs(context).getLong("event_time", 0);
		// 判断事件与应用最后一次退出时间
		if (eventTime > terminateTime) {
			// Example: event_time 5,000 and ter_device_time 4,000 means events came after the last
			// terminate write. The previous session's terminate row is then re-queued as an update
			// (state 1) with the stored times.
			ActivityRecord terminate = StatHeader.queryTerminate(lastSid);
			terminate.deviceTime = PrefsUtil.getPrefs(context).getLong(
					"ter_device_time", 0);
			terminate.ntpTime = PrefsUtil.getPrefs(context)
					.getLong("ter_ntp_time", 0);
			LogEntry entry = new LogEntry();
			entry.sid = lastSid;
			entry.json = terminate.toJson();
			entry.type = "terminate";
			entry.state = 1;
			eventQueue.add(entry);
		}
		// 计算新的sessionid
		StringBuilder builder = new StringBuilder();
		// The session ID hashes current milliseconds, appKey, and the MAC or, failing that, the
		// IMEI. When neither is available, the null tag is appended as the text "null".
		builder.append(System.currentTimeMillis());
		builder.append(appKey);
		String tag = null;
		// 优先使用mac，没有时使用IMEI
		String simCardState = MacUtil.getMac(context);
		if (!TextUtils.isEmpty(simCardState)) {
			if (DebugSwitch.isEnabled()) {
				DebugSwitch.logDebug("将mac作为SessionID的一部分，mac=" + simCardState);
			}
			tag = simCardState;
		} else {
			simCardState = DeviceInfoUtil2.getImei(context);
			if (simCardState != null) {
				tag = simCardState;
				if (DebugSwitch.isEnabled()) {
					DebugSwitch.logDebug("将IMEI作为SessionID的一部分，IMEI=" + tag);
				}
			}
		}
		builder.append(tag);
		String originalString = builder.toString();
		String md5String = HashUtil.hash(originalString);
		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logDebug("生成SessionID,sid=" + md5String);
		}
		sessionId = md5String;
		// 新启动
		LocationRecord bak = launchInfo;
		// The new launch reuses the previous launch's location, so a fix from an earlier session
		// carries over, with the city cut to 50 characters.
		launchInfo = new LocationRecord();
		launchInfo.deviceTime = System.currentTimeMillis();
		launchInfo.ntpTime = NetworkClock.getInstance(context)
				.currentTime();
		launchInfo.firstUse = firstUseFlag;
		launchInfo.sid = sessionId;
		if (bak != null) {
			launchInfo.lat = bak.lat;
			launchInfo.lon = bak.lon;
			launchInfo.accuracy = bak.accuracy;
			launchInfo.altitude = bak.altitude;
			launchInfo.locationTime = bak.locationTime;
			if (bak.city != null) {
				if (bak.city.length() > 50) {
					launchInfo.city = bak.city.substring(0, 50);
				} else {
					launchInfo.city = bak.city;
				}
			}
		}
		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logDebug(launchInfo.toJson());
		}
		LogEntry launchLog = new LogEntry();
		launchLog.sid = sessionId;
		launchLog.type = "launch";
		launchLog.json = launchInfo.toJson();
		// The launch and terminate entries are queued without setting state, for StatWorker to
		// write as new rows.
		eventQueue.add(launchLog);
		terminateInfo = new ActivityRecord();
		terminateInfo.fillTimes(context);
		terminateInfo.activities = new ArrayList<HashMap<String, Long>>();
		LogEntry terminateLog = new LogEntry();
		terminateLog.sid = sessionId;
		terminateLog.type = "terminate";
		terminateLog.json = terminateInfo.toJson();
		eventQueue.add(terminateLog);
		launchPending = true;
		// Points last_sid and the terminate times at this session, so the next startSession
		// compares against it.
		SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
		editor.putString("last_sid", sessionId);
		editor.putLong("ter_ntp_time", terminateInfo.ntpTime);
		editor.putLong("ter_device_time", terminateInfo.deviceTime);
		editor.commit();
		if (DebugSwitch.isEnabled()) {
			DebugSwitch.logInfo("创建Session，存储Launch和Terminate数据");
		}
	}

	/**
	 * 启动定位信息回调函数<br>
	 * 支持在获得定位信息时，更新上报到后台的启动数据
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param radius
	 *            定位精度
	 * @param altitude
	 *            海拔
	 * @param timestamp
	 *            定位时间
	 * @param cityName
	 *            城市名字
	 */
	public static void updateLaunch(double lat, double lng, double radius,
			double altitude, long timestamp, String cityName) {
		// Ignored before the first session or after the first fix. The copy keeps the launch's
		// times and sid and is queued as state 1, so StatWorker updates the launch row and adopts
		// it as launchInfo.
		if (launchInfo == null || !launchPending) {
			return;
		}
		LocationRecord locationRecord = new LocationRecord();
		locationRecord.deviceTime = launchInfo.deviceTime;
		locationRecord.ntpTime = launchInfo.ntpTime;
		locationRecord.sid = launchInfo.sid;
		locationRecord.firstUse = launchInfo.firstUse;
		locationRecord.lat = lat;
		locationRecord.lon = lng;
		locationRecord.accuracy = radius;
		locationRecord.altitude = altitude;
		locationRecord.locationTime = timestamp;
		if (cityName != null) {
			if (cityName.length() > 50) {
				cityName = cityName.substring(0, 50);
			}
			locationRecord.city = cityName;
		}
		LogEntry log = new LogEntry();
		log.sid = locationRecord.sid;
		log.type = "launch";
		log.json = locationRecord.toJson();
		log.location = locationRecord;
		log.state = 1;
		eventQueue.add(log);
		launchPending = false;
	}

	/**
	 * 调用此函数后发生崩溃时不再记录崩溃信息
	 */
	public static void disableCrashReport() {
		// CrashHandler reads this flag at crash time, so it takes effect whenever it is called.
		MobStat.crashReportEnabled = false;
	}

	/**
	 * 设置读取渠道所用的meta-data键名<br>
	 * 须在初始化前调用
	 */
	public static void setChannel(String ch) {
		// Read only in init, so later calls have no effect on the current process.
		MobStat.customChannel = ch;
	}

	/**
	 * 应用允许统计后调用，此后事件也可以触发初始化
	 */
	public static void readyToStatistic(Context context) {
		// Stores the flag under PrefsUtil.KEY_READY, which the event hooks and prestrain check
		// through PrefsUtil.shouldInit.
		PrefsUtil.getPrefs(context).edit().putBoolean(PrefsUtil.KEY_READY, true).commit();
	}

	/**
	 * 预先初始化：允许统计时立即建立会话，不必等到第一个页面或事件
	 */
	public static void prestrain(Context context) {
		if (!initialized && PrefsUtil.shouldInit(context)) {
			init(context);
		}
	}
}
