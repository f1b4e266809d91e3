/*
 * Smoothed car position between guidance updates, read from SmoothNaviData, with a default
 * instance used when none is given.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.SmoothNaviData;

/**
 * 两次引导之间插值得到的平滑车位置
 */
public class SmoothNaviInfo extends BaseEventInfo {
	private final SmoothNaviData data;

	public SmoothNaviInfo(SmoothNaviData data) {
		this.data = data != null ? data : new SmoothNaviData();
	}

	public NdsPoint getPosition() {
		// Builds a new NdsPoint from carPos on every call.
		return new NdsPoint(data.carPos);
	}

	public float getCarHeading() {
		return data.carOri;
	}

	/**
	 * The green-dot heading is the same carOri as the car heading.
	 */
	public float getGreenDotHeading() {
		return data.carOri;
	}

	/** 平滑数据不带建议比例尺, -1 表示不建议 */
	public int getZoomLevel() {
		return -1;
	}
}
