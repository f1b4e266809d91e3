/*
 * Connects a voice assistant to the navigation app through broadcast intents, in both directions.
 * dispatch reads the KEY_TYPE extra of an incoming intent. It drops the intent when the bridge is
 * disabled, or for most key types when the app is in the background. Otherwise a private handler
 * turns the extras into calls on the VoiceControlImpl singleton. Every outgoing message (direction
 * data, state, POI results, route info, status replies) is an ACTION_RECV intent sent through
 * sendBroadcast2. The enabled flag gates both directions. The single instance is built in
 * InstanceHolder, and building it registers it as VoiceControlImpl's callback.
 */
package com.ellaza.android.manager.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.datastore.DirectionBean;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.enavi.ar.jni.R;

/**
 * 通过广播与语音助手交互的导航控制接口
 */
public class TxzNaviBridge implements InteractionController {

	/**
	 * Reads a POI from the extras that sendPoiResult also writes. LAT and LON may arrive as a
	 * String or a Double, and either form is converted with GISUtils.castToInt. A missing key, or
	 * any other type, leaves that coordinate at 0.
	 */
	class NaviIntentData {
		String poiName;
		String address;
		int lat;
		int lon;
		int type;
		int category;

		public NaviIntentData(Intent intent) {
			category = intent.getIntExtra("CATEGORY", 0);
			poiName = intent.getStringExtra("POINAME");
			address = intent.getStringExtra("ADDRESS");

			Object lat = intent.getExtras().get("LAT");
			if (lat instanceof String) {
				this.lat = GISUtils.castToInt((String) lat);
			} else if (lat instanceof Double) {
				this.lat = GISUtils.castToInt(((Double) lat).doubleValue());
			}
			Object lon = intent.getExtras().get("LON");

			if (lon instanceof String) {
				this.lon = GISUtils.castToInt((String) lon);
			} else if (lon instanceof Double) {
				this.lon = GISUtils.castToInt(((Double) lon).doubleValue());
			}

			type = intent.getIntExtra("TYPE", 0);
		}

	}

	/**
	 * 操作类型的定义
	 */
	private static final int OP_BASE = 10000;

	/**
	 * Values carried in the KEY_TYPE extra. dispatch has no branch for 10000 and 10001, so an
	 * incoming intent with either one is logged as invalid; the bridge only uses them on intents
	 * it sends.
	 */
	final static int OP_NAVI_FILLDATA = OP_BASE; // 导航数据填充
	final static int OP_NAVI_STATE = OP_BASE + 1; // 导航状态

	final static int OP_EXTRA_MAPSETTING = 10002; // 调整地图模式（显示/隐藏等)
	final static int OP_EXTRA_NAVI = 10003; // 开始导航
	final static int OP_EXTRA_STOP_NAVI = 10004; // 结束当前导航
	final static int OP_EXTRA_EXIT_NAVI = 10005; // 退出导航
	final static int OP_EXTRA_NAVI_STYLE = 10006; // 修改路线偏好
	final static int OP_EXTRA_INSERT_POI = 10007; // 插入POI
	final static int OP_EXTRA_ADD_POI = 10009; // 添加途径点
	final static int OP_EXTRA_SWITCH_NAVI_MODE = 10010;
	final static int OP_EXTRA_SET_MUTE = 10011; // 设置静音
	final static int OP_EXTRA_GET_NAVI_STATE = 10013; // 查询导航状态
	final static int OP_EXTRA_DISPLAY_MODE = 10014; // 切换显示模式
	final static int OP_GET_NAVI_STATUS = 10015; // 获取当前导航状态
	final static int OP_ROUTE_INFO = 10016; // 导航的路线信息
	final static int OP_POI_RESULT = 10008; // 发送POI结果
	/**
	 * Differs from OP_EXTRA_GET_NAVI_STATE (10013). dispatch sends 10013 to replyNaviState and
	 * 99999 to sendNaviStatus.
	 */
	final static int OP_GET_NAVI_STATE = 99999; // 查询导航类型及模拟状态

	final static int NAVITYPE_DEFAULT = 0;

	/**
	 * setRoutePreference turns these into index arguments for isValidIndex: 1→0, 2→1, 3→8, 4→2,
	 * 5→4, 6→16.
	 */
	final static int NAVITYPE_CAR_QUICK = 1;
	final static int NAVITYPE_CAR_SHORT = 2;
	final static int NAVITYPE_CAR_FREE = 3;
	final static int NAVITYPE_CAR_AVOID_JAM = 4;
	final static int NAVITYPE_CAR_ORDER = 5;
	final static int NAVITYPE_CAR_LEAST_CHARGE = 6;

	public static final String ACTION_SEND = "com.txznet.txz.nav.comm.send";

	/**
	 * Action of every intent this bridge broadcasts.
	 */
	static final String ACTION_RECV = "com.txznet.txz.nav.comm.recv";

	/**
	 * 第一次时通过读取参数来判断是否启用同行者能力。 也可以通过{@link #setAvailable(boolean)}来开启或关闭同行者能力。
	 */
	boolean enabled = SettingPrefs.routeFlagOne.get();

	/**
	 * Private, so the only instance is the one InstanceHolder creates; that instance becomes
	 * VoiceControlImpl's callback at once.
	 */
	private TxzNaviBridge() {
		registerListener();
	}

	/**
	 * 处理收到的广播。
	 */
	public void dispatch(Intent intent) {
		// While disabled, every incoming command is dropped before it is logged or parsed.
		if (!isAvailable()) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				Log.i(LogTag.VOICE_CONTROL, " -->> , this = " + this
										+ ", 同行者能力不可用! ");
			}
			return;
		}
		
		logIncoming(intent);
		int keyType = intent.getIntExtra("KEY_TYPE", 0);
		
		// Only exit and status queries are served while the app is in the background. Any other
		// key type is logged as an invalid parameter and ignored.
		switch (keyType) {
		case OP_EXTRA_EXIT_NAVI:
		case OP_GET_NAVI_STATUS:
			break;
		default:
			if (GlobalUtil.isBackGround()) {
				logInvalidParam(keyType);
				return;
			}
		}

		

		if (keyType == OP_EXTRA_MAPSETTING) {
			int mapSetCode = intent.getIntExtra("EXTRA_TYPE", 0);
			int control = intent.getIntExtra("EXTRA_OPERATE", 0);
			applyMapSetting(mapSetCode, control);
		} else if (keyType == OP_EXTRA_NAVI) {
			String beginPoiName = intent.getStringExtra("POINAME");
			// The raw LAT and LON objects are passed on so that navigateToPoi can handle both the
			// String and the Double form.
			navigateToPoi(beginPoiName, intent.getExtras().get("LAT"),
					intent.getExtras().get("LON"),
					intent.getIntExtra("DEV", 0), intent.getIntExtra("STYLE", -1));

		} else if (keyType == OP_EXTRA_STOP_NAVI) {
			stopCurrentNavi();
		} else if (keyType == OP_EXTRA_EXIT_NAVI) {
			exitNavi();
		} else if (keyType == OP_EXTRA_NAVI_STYLE) {
			int style = intent.getIntExtra("NAVI_TYPE", NAVITYPE_DEFAULT);
			setRoutePreference(style);
		} else if (keyType == OP_EXTRA_INSERT_POI) {
			NaviIntentData data = new NaviIntentData(intent);
			insertPoiFromIntent(data);
		} else if (keyType == OP_EXTRA_ADD_POI) {
			NaviIntentData data = new NaviIntentData(intent);
			addPoiFromIntent(data);
		} else if (keyType == OP_EXTRA_SWITCH_NAVI_MODE) {
			int mode = intent.getIntExtra("EXTRA_SHOW", 0);
			switchNaviMode(mode);
		} else if (keyType == OP_EXTRA_SET_MUTE) {
			int muteFlag = intent.getIntExtra("EXTRA_MUTE", 0);
			setMute(muteFlag);
		} else if (keyType == OP_EXTRA_GET_NAVI_STATE) {
			int type = intent.getIntExtra("EXTRA_TYPE", 0);
			replyNaviState(type);
		} else if (keyType == OP_EXTRA_DISPLAY_MODE) {
			int type = intent.getIntExtra("EXTRA_TYPE", 0);
			setDisplayMode(type);
		} else if (keyType == OP_GET_NAVI_STATUS) {
			sendStatusQuery();
		} else if (keyType == OP_GET_NAVI_STATE) {
			sendNaviStatus();
		} else {
			logInvalidParam(keyType);
		}
	}

	/**
	 * mapSetCode picks the target (1 active, 2 running, 3 lock mode, 4 index selection) and
	 * control picks the value. For example, code 3 with control 2 sets HEAD_UP_2D. Unknown codes
	 * or controls are ignored silently, without a log.
	 */
	private void applyMapSetting(int mapSetCode, int control) {
		switch (mapSetCode) {
		case 1:
			switch (control) {
			case 1:
				VoiceControlImpl.InstanceHolder.INSTANCE.setActive(true);
				break;
			case 2:
				VoiceControlImpl.InstanceHolder.INSTANCE.setActive(false);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (control) {
			case 1:
				VoiceControlImpl.InstanceHolder.INSTANCE.setRunning(true);
				break;
			case 2:
				VoiceControlImpl.InstanceHolder.INSTANCE.setRunning(false);
				break;
			default:
				break;
			}
			break;
		case 3:
			// 设置2d/3d/组合模式
			switch (control) {
			case 1:
				VoiceControlImpl.InstanceHolder.INSTANCE.setLockMode(LockMapMode.LOCK);
				break;
			case 2:
				VoiceControlImpl.InstanceHolder.INSTANCE.setLockMode(LockMapMode.HEAD_UP_2D);
				break;
			case 3:
				VoiceControlImpl.InstanceHolder.INSTANCE.setLockMode(LockMapMode.HEAD_UP_3D);
				break;
			default:
				break;
			}
			break;
		case 4:
			switch (control) {
			case 1:
			case 2:
			case 3:
				// The control value itself (1 to 3) is passed as the index.
				VoiceControlImpl.InstanceHolder.INSTANCE.selectIndex(control);
				break;
			default:
				break;
			}
			break;
		default:
			
			break;
		}
	}

	/**
	 * The runtime type of lat decides how both coordinates are cast, so lon is expected in the
	 * same form. A lat that is neither a String nor a Double aborts the call with a log, and
	 * setPoi is not called.
	 */
	private void navigateToPoi(String beginPoiName, Object lat, Object lon,
			int appType, int style) {
		Poi poi = new Poi();
		poi.setName(beginPoiName);
		if (lat instanceof String) {
			poi.setLon(GISUtils.castToInt((String) lon));
			poi.setLat(GISUtils.castToInt((String) lat));
		} else if (lat instanceof Double) {
			poi.setLon(GISUtils.castToInt(((Double) lon).doubleValue()));
			poi.setLat(GISUtils.castToInt(((Double) lat).doubleValue()));
		} else {
			logInvalidParam(OP_EXTRA_NAVI);
			return;
		}
		VoiceControlImpl.InstanceHolder.INSTANCE.setPoi(poi);
		return;
	}

	private void stopCurrentNavi() {
		VoiceControlImpl.InstanceHolder.INSTANCE.start();
	}

	private void exitNavi() {
		VoiceControlImpl.InstanceHolder.INSTANCE.stop();
	}

	/**
	 * Any style outside 1 to 6 leaves result false. Both that case and a rejection by isValidIndex
	 * are only logged, never reported back to the sender. Example: NAVITYPE_CAR_FREE (3) calls
	 * isValidIndex(8).
	 */
	private void setRoutePreference(int style) {
		boolean result = false;
		switch (style) {
		case NAVITYPE_CAR_QUICK:
			result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(0);
			break;
		case NAVITYPE_CAR_SHORT:
			result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(1);
			break;
		case NAVITYPE_CAR_FREE:
			result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(8);
			break;
		case NAVITYPE_CAR_AVOID_JAM:
			result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(2);
			break;
		case NAVITYPE_CAR_ORDER:
			result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(4);
			break;
		case NAVITYPE_CAR_LEAST_CHARGE:
			result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(16);
			break;
		default:
			break;
		}
		if (!result) {
			logInvalidParam(OP_EXTRA_NAVI_STYLE);
		}
	}

	/**
	 * Passes category and type from the intent through to insertPoi. A false result is only
	 * logged.
	 */
	private void insertPoiFromIntent(NaviIntentData data) {
		Poi poi = new Poi();
		poi.setName(data.poiName);
		poi.setAddress(data.address);
		poi.setLat(data.lat);
		poi.setLon(data.lon);
		boolean result = VoiceControlImpl.InstanceHolder.INSTANCE.insertPoi(poi,
				data.category, data.type);
		if (!result) {
			logInvalidParam(OP_EXTRA_INSERT_POI);
			return;
		}
	}

	/**
	 * Unlike the insert path, this uses neither the address nor the category.
	 */
	private void addPoiFromIntent(NaviIntentData data) {
		Poi poi = new Poi();
		poi.setName(data.poiName);
		poi.setLat(data.lat);
		poi.setLon(data.lon);
		boolean result = VoiceControlImpl.InstanceHolder.INSTANCE.addPoi(poi, data.type);
		if (!result) {
			logInvalidParam(OP_EXTRA_ADD_POI);
			return;
		}
	}

	/**
	 * Accepted only while NAVIGATING is active and mode is 1 or 2; mode then goes to setSpeed
	 * unchanged. All other cases fall through to the log.
	 */
	private void switchNaviMode(int mode) {
		if (NaviStatus.NAVIGATING.isActive()) {
			if (mode == 1 || mode == 2) {
				VoiceControlImpl.InstanceHolder.INSTANCE.setSpeed(mode);
				return;
			}
		}
		logInvalidParam(OP_EXTRA_SWITCH_NAVI_MODE);
	}

	private void setMute(int muteFlag) {
		// Only 1 (sound on) and 2 (muted) are valid; any other value is logged and ignored.
		if (muteFlag != 1 && muteFlag != 2) {
			logInvalidParam(OP_EXTRA_SET_MUTE);
		} else {
			// 1: 不静音，2：静音
			VoiceControlImpl.InstanceHolder.INSTANCE.setMuted(muteFlag == 1 ? false : true);
		}
	}

	/**
	 * Type 1 replies through sendNaviState with 4 when the app is in the background and 3
	 * otherwise. Type 2 replies with the isActive boolean. Any other type is logged.
	 */
	private void replyNaviState(int type) {
		if (type == 1) {
			sendNaviState(GlobalUtil.isBackGround() ? 4 : 3);
		} else if (type == 2) {
			Intent intent = new Intent(ACTION_RECV);
			intent.putExtra("SOURCE_APP", GlobalUtil.getContext()
					.getString(R.string.app_name));
			intent.putExtra("naviStatus",
					VoiceControlImpl.InstanceHolder.INSTANCE.isActive());
			// sendBroadcast2 sets SOURCE_APP and the flags again with the same values, so these
			// two lines do not change what is sent.
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendBroadcast2(OP_EXTRA_GET_NAVI_STATE, intent);
		} else {
			logInvalidParam(OP_EXTRA_GET_NAVI_STATE);
		}
	}

	/**
	 * The mapping is crossed over: type 1 sets style 2 and type 2 sets style 1.
	 */
	private void setDisplayMode(int type) {
		if (type == 1) {
			VoiceControlImpl.InstanceHolder.INSTANCE.setStyle(2);
		} else if (type == 2) {
			VoiceControlImpl.InstanceHolder.INSTANCE.setStyle(1);
		} else {
			logInvalidParam(OP_EXTRA_DISPLAY_MODE);
		}
	}

	/**
	 * The reply carries only the KEY_TYPE and SOURCE_APP that sendBroadcast2 adds.
	 */
	private void sendStatusQuery() {
		Intent statusIntent = new Intent(ACTION_RECV);
		sendBroadcast2(OP_GET_NAVI_STATUS, statusIntent);
	}

	/**
	 * naviType stays 0 when not navigating, or when none of the three sub-states is active. Real
	 * navigation is checked first, then walking, then group.
	 */
	private void sendNaviStatus() {
		int naviType = 0;

		if (NaviStatus.NAVIGATING.isActive()) {
			if (NaviStatus.REAL_NAVI.isActive()) {
				naviType = 1;
			} else if (NaviStatus.NAVI_WALK.isActive()) {
				naviType = 2;
			} else if (NaviStatus.GROUP_NAVI.isActive()) {
				naviType = 3;
			}
		}
		Intent statusIntent = new Intent(ACTION_RECV);
		statusIntent.putExtra("SOURCE_APP", GlobalUtil.getContext()
				.getString(R.string.app_name));
		statusIntent.putExtra("naviStatus",
				VoiceControlImpl.InstanceHolder.INSTANCE.isActive());
		statusIntent.putExtra("naviType", naviType);
		statusIntent
				.putExtra("simulating", NaviStatus.SIMULATING.isActive());
		// setFlags in sendBroadcast2 replaces all flags, so after that call the intent holds only
		// FLAG_INCLUDE_STOPPED_PACKAGES.
		statusIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | (1 << 5));
		sendBroadcast2(OP_GET_NAVI_STATE, statusIntent);
	}

	/**
	 * Writes at info level, but only when the DEBUG level is loggable for the tag.
	 */
	private void logInvalidParam(int keyType) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			Log.i(LogTag.VOICE_CONTROL, " -->> , this = " + this
									+ ", keyType = " + keyType + "参数错误。");
		}
	}

	/**
	 * Every outgoing path ends here, so the enabled flag also silences the public senders such as
	 * sendPoiResult and sendRouteInfo. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach
	 * receivers in stopped packages.
	 */
	private void sendBroadcast2(int keyType, Intent statusIntent) {
		if(!isAvailable()) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				Log.i(LogTag.VOICE_CONTROL, " -->> , this = " + this
										+ ", 同行者能力不可用！ ");
			}
			return;
		}
		statusIntent.putExtra("KEY_TYPE", keyType);
		String appName = GlobalUtil.getContext().getString(R.string.app_name);
		statusIntent.putExtra("SOURCE_APP", appName);

		statusIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		
		logOutgoing(statusIntent);
		
		GlobalUtil.getMainActivity().sendBroadcast(statusIntent);
	}

	/**
	 * Iterates over the extras without a null check. Its only caller, sendBroadcast2, always adds
	 * extras before calling it.
	 */
	private void logOutgoing(@NonNull Intent intent) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder("out 客户端发送的广播内容：\r\n");
			
			sb.append("action:").append(intent.getAction()).append(";");
			Bundle extras = intent.getExtras();
			sb.append("extra:");
			for	(String key : extras.keySet()) {
				sb.append(key + "=" + extras.get(key) + ";  ");
			}
			sb.append("flags:").append(intent.getFlags());
			
			Log.i(LogTag.VOICE_CONTROL, sb.toString());
		}
	}
	
	/**
	 * Unlike logOutgoing, this tolerates a null intent and null extras.
	 */
	private void logIncoming(@Nullable Intent intent) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder(" 收到的广播内容：\r\n");
			
			if (intent == null) {
				sb.append("intentSource 为空");
			} else {
				sb.append("action:").append(intent.getAction()).append(";");
				Bundle extras = intent.getExtras();
				sb.append("extra:");
				if (extras != null) {
					for	(String key : extras.keySet()) {
						sb.append(key + "=" + extras.get(key) + ";  ");
					}
				}
			}
			
			Log.i(LogTag.VOICE_CONTROL, sb.toString());
		}
	}
	
	/**
	 * 通过广播发送当前导航信息
	 */
	public void sendDirectionUpdate(LocationInfo locationInfo) {
		if (isAvailable()) {
			DirectionBean db = new DirectionBean();
			db.currentLimitedSpeed = locationInfo.getLimitedSpeed();
			db.currentRoadName = locationInfo.getRoadName();
			// Adding 0.5 before the cast rounds a non-negative speed to the nearest integer: 42.6
			// becomes 43.
			db.currentSpeed = (int) (locationInfo.getSpeed() + 0.5);
			db.dirDistance = locationInfo.getDirDistance();
			db.fillDirection(locationInfo.getDirection());
			// 速度单位为km/h，换算为m/s后估算到下一路口的时间
			if (locationInfo.getSpeed() > 0) {
				// Example: 500 m at 36 km/h is 10 m/s, which gives 50 s. The speed check above
				// prevents division by zero; when it fails, dirTime keeps its default value.
				db.dirTime = (int) (db.dirDistance / (locationInfo.getSpeed() / 3.6f));
			}
			db.nextRoadName = locationInfo.getNextRoadName();
			db.remainDistance = locationInfo.getRemainDistance();
			db.remainTime = locationInfo.getRemainTime();
			db.totalDistance = locationInfo.getTotalDistance();
			// The total time comes from the current route in NaviController, not from
			// locationInfo.
			db.totalTime = NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo().getTotalTime();
	
			Intent recv = new Intent(ACTION_RECV);
			db.fillData(recv);
			
			sendBroadcast2(OP_NAVI_FILLDATA, recv);
		}
	}
	
	/**
	 * 通过广播发送导航状态
	 */
	private void sendNaviState(int state) {
		// States outside 1 to 11 are dropped silently.
		if (state < 1 || state > 11) {
			return;
		}
		
		Intent statusIntent = new Intent(ACTION_RECV);
		statusIntent.putExtra("EXTRA_STATE", state);
		sendBroadcast2(OP_NAVI_STATE, statusIntent);
	}

	public void release() {
		
	}
	
	/**
	 * 发送POI结果。
	 */
	public void sendPoiResult(Poi poi, int rawIndex, int userTag) {
		// Uses the same extra keys that NaviIntentData reads: rawIndex goes in CATEGORY, userTag
		// in TYPE, and the coordinates are the source values from getLatSource and getLonSource.
		Intent sendIntent = new Intent(ACTION_RECV);
		sendIntent.putExtra("CATEGORY", rawIndex);
		sendIntent.putExtra("POINAME", poi.getName());
		sendIntent.putExtra("ADDRESS", poi.getAddress());
		sendIntent.putExtra("LAT", poi.getLatSource());
		sendIntent.putExtra("LON", poi.getLonSource());
		sendIntent.putExtra("TYPE", userTag);
		
		sendBroadcast2(OP_POI_RESULT, sendIntent);
	}

	/**
	 * 在导航时，发送导航的路线的起点、终点信息。
	 */
	public void sendRouteInfo() {
		// Nothing is sent unless navigation is active and the current route has POI info.
		if (NaviStatus.NAVIGATING.isActive()) {
			Intent sendIntent = new Intent(ACTION_RECV);
			RouteInfo2 routeInfo = NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo();
			RoutePoisInfo routePois = routeInfo.getRoutePois();
			if (routePois != null) {
				sendIntent.putExtra("fromPoiLat",
						routePois.getStartPoi().getLatSource());
				sendIntent.putExtra("fromPoiLng",
						routePois.getStartPoi().getLonSource());
				sendIntent.putExtra("toPoiLat",
						routePois.getEndPoi().getLatSource());
				sendIntent.putExtra("toPoiLng",
						routePois.getEndPoi().getLonSource());
				sendIntent.putExtra("fromPoiAddr",
						routePois.getStartPoi().getAddress());
				sendIntent.putExtra("fromPoiName",
						routePois.getStartPoi().getName());
				sendIntent.putExtra("toPoiAddr",
						routePois.getEndPoi().getAddress());
				sendIntent.putExtra("toPoiName",
						routePois.getEndPoi().getName());
				sendIntent.putExtra("toCity",
						routePois.getEndPoi().getCity());
				sendIntent.putExtra("totalDistance",
						routeInfo.getTotalDistance());
				sendIntent.putExtra("totalTime",
						routeInfo.getTotalTime());
				sendBroadcast2(OP_ROUTE_INFO, sendIntent);
			}
		}
	}

	public static TxzNaviBridge getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static final class InstanceHolder {
		public static final TxzNaviBridge INSTANCE = new TxzNaviBridge();
	}

	/**
	 * Changes the gate used by dispatch and sendBroadcast2; it applies from the next call on. The
	 * initial value comes from SettingPrefs.routeFlagOne.
	 */
	@Override
	public void setAvailable(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isAvailable() {
		return this.enabled;
	}

	/**
	 * Goes through sendNaviState, so the same 1 to 11 range applies.
	 */
	@Override
	public void sendState(int state) {
		sendNaviState(state);
	}

	/**
	 * Called from the private constructor.
	 */
	@Override
	public void registerListener() {
		VoiceControlImpl.InstanceHolder.INSTANCE.setCallback(this);
	}
	
	
}
