/*
 * Keeps per-user values in shared preferences, under keys prefixed with the user id: the last
 * location and map point, the accumulated GPS connection time and count, and, through save(), a
 * few navigation fields. Values live in memory until flush() or save() writes them. Location
 * updates write at most about once a minute, and a GPS disconnect, a user switch or unregister()
 * also writes. Nothing is persisted until prepare() or load() has set prefs.
 */
package com.ellaza.android.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;

import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 用户数据存储：按用户保存最后的 GPS 定位、GPS 连接时长和最后的导航数据，应用再次启动时读回。
 */
public class UserStorage {

	private static final class InstanceHolder {
		private static final UserStorage INSTANCE = new UserStorage();
	}

	public static UserStorage getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static final String PREFS_NAME = "user_storage";

	/** GPS 定位最多每分钟写一次 */
	private static final long LOCATION_SAVE_INTERVAL = 60 * 1000;

	private SharedPreferences prefs;

	private String userId = "";

	/** 最后的 GPS 定位 */
	private double lastLatitude;
	private double lastLongitude;
	private float lastSpeed;
	private long lastLocationTime;
	private int lastGpsX;
	private int lastGpsY;
	private long lastLocationSaveTime;

	/** GPS 已连接的累计时长（毫秒）与连接次数 */
	private long gpsConnectedDuration;
	private int gpsConnectCount;
	/** 本次 GPS 连接的开始时间，未连接时为 0 */
	private long gpsConnectStart;

	private UserStorage() {
	}

	/**
	 * 打开存储
	 */
	public void prepare(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读回当前用户保存的数据
	 */
	public void load(Context context) {
		if (prefs == null) {
			prepare(context);
		}
		String prefix = keyPrefix();
		// Doubles are stored as their raw long bits because shared preferences have no double
		// type.
		lastLatitude = Double.longBitsToDouble(prefs.getLong(prefix + "lat", 0));
		lastLongitude = Double.longBitsToDouble(prefs.getLong(prefix + "lon", 0));
		lastSpeed = prefs.getFloat(prefix + "speed", 0);
		lastLocationTime = prefs.getLong(prefix + "location_time", 0);
		lastGpsX = prefs.getInt(prefix + "gps_x", 0);
		lastGpsY = prefs.getInt(prefix + "gps_y", 0);
		gpsConnectedDuration = prefs.getLong(prefix + "gps_duration", 0);
		gpsConnectCount = prefs.getInt(prefix + "gps_count", 0);
		if (Log.isLoggable(LogTag.DATA, Log.DEBUG)) {
			Log.i(LogTag.DATA, " -->> UserStorage load, user = " + userId + ", last location time = " + lastLocationTime
					+ ", gps count = " + gpsConnectCount);
		}
	}

	/**
	 * 切换用户：先保存原用户的数据，再读回新用户的数据
	 */
	public void setUserId(String userId) {
		String id = userId == null ? "" : userId;
		// A null id becomes the empty id. The old user's data is flushed while userId still holds
		// the old prefix; only then does the prefix change and the new user's values load.
		if (!id.equals(this.userId)) {
			flush();
			this.userId = id;
			if (prefs != null) {
				// load(null) works here only because prefs is already set, so prepare() is never
				// reached with the null context.
				load(null);
				// An open GPS session restarts at the switch time. The time before the switch went
				// into the old user's total through the flush above, not into the new user's.
				if (gpsConnectStart != 0) {
					gpsConnectStart = System.currentTimeMillis();
				}
			}
		}
	}

	private String keyPrefix() {
		return userId + "_";
	}

	/**
	 * 记录 GPS 定位
	 */
	public void updateLocation(Location location, Point gpsPoint) {
		lastLatitude = location.getLatitude();
		lastLongitude = location.getLongitude();
		lastSpeed = location.getSpeed();
		lastLocationTime = location.getTime();
		if (gpsPoint != null) {
			lastGpsX = gpsPoint.x;
			lastGpsY = gpsPoint.y;
		}
		long now = System.currentTimeMillis();
		// lastLocationSaveTime starts at 0, so the first update writes at once. After that, with
		// updates every 10 s, the seventh update is the first to exceed 60000 ms and write.
		if (now - lastLocationSaveTime > LOCATION_SAVE_INTERVAL) {
			lastLocationSaveTime = now;
			flush();
		}
	}

	public void onGpsConnected() {
		// Repeated connect calls without a disconnect count as one connection.
		if (gpsConnectStart == 0) {
			gpsConnectStart = System.currentTimeMillis();
			gpsConnectCount++;
		}
	}

	public void onGpsDisconnected() {
		if (gpsConnectStart != 0) {
			// This session's length is added to the total and written at once.
			gpsConnectedDuration += System.currentTimeMillis() - gpsConnectStart;
			gpsConnectStart = 0;
			flush();
		}
	}

	/**
	 * 保存最后的导航数据（没有导航数据时只保存定位和 GPS 数据）
	 */
	public void save(LocationInfo naviData) {
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		if (naviData != null) {
			String prefix = keyPrefix();
			editor.putString(prefix + "navi_road", naviData.getRoadName());
			editor.putInt(prefix + "navi_remain_distance", naviData.getRemainDistance());
			editor.putInt(prefix + "navi_remain_time", naviData.getRemainTime());
			editor.putLong(prefix + "navi_time", System.currentTimeMillis());
		}
		putState(editor);
		editor.apply();
	}

	/**
	 * 退出时保存
	 */
	public void unregister(Context context) {
		// Closes any open GPS session first, so its time is part of the final write.
		onGpsDisconnected();
		flush();
	}

	private void flush() {
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		putState(editor);
		editor.apply();
	}

	private void putState(SharedPreferences.Editor editor) {
		String prefix = keyPrefix();
		editor.putLong(prefix + "lat", Double.doubleToLongBits(lastLatitude));
		editor.putLong(prefix + "lon", Double.doubleToLongBits(lastLongitude));
		editor.putFloat(prefix + "speed", lastSpeed);
		editor.putLong(prefix + "location_time", lastLocationTime);
		editor.putInt(prefix + "gps_x", lastGpsX);
		editor.putInt(prefix + "gps_y", lastGpsY);
		long duration = gpsConnectedDuration;
		// An open session is added only to the written total, not to gpsConnectedDuration, so
		// repeated flushes do not count it twice.
		if (gpsConnectStart != 0) {
			duration += System.currentTimeMillis() - gpsConnectStart;
		}
		editor.putLong(prefix + "gps_duration", duration);
		editor.putInt(prefix + "gps_count", gpsConnectCount);
	}
}
