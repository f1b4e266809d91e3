/*
 * Marks the end of a map change, handing its sources and finished flag to MapChangeEvent.
 */
package com.ellaza.android.intermediate.map;

import com.ellaza.android.manager.MapChangeSource;

import java.util.Collection;

/**
 * 地图改变结束事件
 */
public class MapChangeEndEvent extends MapChangeEvent {
	public MapChangeEndEvent(Collection<MapChangeSource> sources, boolean finished) {
		super(sources, finished);
	}
}
