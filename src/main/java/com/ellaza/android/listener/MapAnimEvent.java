/*
 * Map animation event carrying a START or END type.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 地图动画事件
 */
public class MapAnimEvent extends BaseEventInfo<MapAnimEvent.AnimType> {
	public enum AnimType {
		START, END
	}
}
