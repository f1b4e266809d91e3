/*
 * Long-press event on the base map. It holds the pressed Point and stores the press phase as the
 * event type.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 底图长按事件
 */
public class MapLongPressEventInfo extends BaseEventInfo<MapLongPressEventInfo.LongPressType> {
	public enum LongPressType {
		LONG_PRESS_DOWN, LONG_PRESS_UP
	}

	private Point point;

	public void setPoint(Point point) {
		this.point = point;
	}

	public Point getPoint() {
		return point;
	}

	/**
	 * The phase is stored through setEvent, so getLongPressType and getType both read it back.
	 */
	public void setLongPressType(LongPressType type) {
		setEvent(type);
	}

	public LongPressType getLongPressType() {
		return getEvent();
	}

	public LongPressType getType() {
		return getEvent();
	}
}
