/*
 * Event data for orientation updates, carrying the screen-corrected azimuth and a copy of the raw
 * sensor values.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 方向传感器事件：朝向角(已按屏幕方向修正)和传感器原始值(方位角、俯仰角、横滚角，单位度)
 */
public class SensorEventInfo extends BaseEventInfo<SensorEventInfo.SensorEventType> {

	public enum SensorEventType {
		/** 方向改变 */
		ORIENTATION_CHANGED
	}

	/** 朝向角 [0, 360)，正北为 0，顺时针 */
	private float azimuth;
	/**
	 * Set from a clone of the sensor event's array, so it does not change with that array.
	 */
	private float[] values;

	public float getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(float azimuth) {
		this.azimuth = azimuth;
	}

	public float[] getValues() {
		return values;
	}

	public void setValues(float[] values) {
		this.values = values;
	}
}
