/*
 * Click on the base map: the clicked Point plus one flag.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 底图点击事件
 */
public class MapClickEvent extends BaseEventInfo {
	private Point point;
	/** 点击落在底图上(没有点中标注) */
	private boolean flag;

	public void setPoint(Point point) {
		this.point = point;
	}

	public Point getPoint() {
		return point;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * isSingleClick, isValid and isConsumed all return the same flag set by setFlag.
	 */
	public boolean isSingleClick() {
		return flag;
	}

	public boolean isValid() {
		return flag;
	}

	public boolean isConsumed() {
		return flag;
	}
}
