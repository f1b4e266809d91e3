/*
 * Map touch event, typed as press, release, or handling after release finished.
 */
package com.ellaza.android.intermediate.map;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 地图触摸事件：按下、抬起、抬起后的处理完成
 */
public class MapTouchEvent extends BaseEventInfo<MapTouchEvent.TouchType> {
	public enum TouchType {
		DOWN, UP, AFTER_UP
	}
}
