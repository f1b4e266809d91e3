/*
 * Holds GPS readings as display strings plus a state code, and tags each change event with whether
 * the readings or the title changed. The accuracy and altitude strings start as "0.0" and the time
 * starts at 0 until they are set.
 */
package com.ellaza.android.viewer.starmap;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 星空图的 GPS 信息：精度、海拔、定位时刻和 GPS 开关状态
 */
public class StarMapInfo extends BaseEventInfo<StarMapInfo.GPSInfoChangeType> {

	/**
	 * 改变的类型
	 */
	public enum GPSInfoChangeType {
		/** 精度、海拔、时刻改变 */
		STARMAP_INFO_CHANGE,
		/** GPS 状态（标题）改变 */
		STARMAP_TITLE_CHANGE
	}

	/** 精度（米） */
	private String accuracy = "0.0";
	/** 海拔（米） */
	private String altitude = "0.0";
	/** 定位时刻（毫秒），0 为尚未定位 */
	private Long time = Long.valueOf(0);
	/** GPS 状态：0 未知，1 已打开，2 已关闭 */
	private int gpsState;

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setGpsState(int gpsState) {
		this.gpsState = gpsState;
	}

	/**
	 * GPS 状态的标题
	 */
	public String getGpsTitle() {
		// Only codes 1 and 2 map to titles; 0 and any other value give an empty string.
		switch (gpsState) {
			case 1:
				return GlobalUtil.getResources().getString(R.string.starmap_title_gps_connection);
			case 2:
				return GlobalUtil.getResources().getString(R.string.starmap_title_gps_click_open);
			default:
				return "";
		}
	}

	/**
	 * Stores the change type as the BaseEventInfo event, which getEventType reads back.
	 */
	public void setChangeType(GPSInfoChangeType type) {
		setEvent(type);
	}

	public GPSInfoChangeType getEventType() {
		return getEvent();
	}
}
