/*
 * Describes a map change as START or END, with a private copy of the sources that caused it and a
 * finished flag; callers query it by source or by animation listener.
 */
package com.ellaza.android.intermediate.map;

import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 地图改变事件：改变开始(START)或结束(END)，带引起改变的来源
 */
public class MapChangeEvent extends BaseEventInfo<MapChangeEvent.Type> {
	public enum Type {
		START, END
	}

	private final List<MapChangeSource> sources;
	private final boolean finished;

	public MapChangeEvent(Collection<MapChangeSource> sources, boolean finished) {
		this.sources = new ArrayList<MapChangeSource>(sources);
		this.finished = finished;
	}

	/**
	 * 改变是否由该来源引起
	 */
	public boolean hasSource(MapChangeSource source) {
		return sources.contains(source);
	}

	/**
	 * 改变(及其动画)是否已完成；listener 为 null 时指全部改变
	 */
	public boolean isFinished(CameraAnimationListener listener) {
		// A listener that is also a MapChangeSource counts only if it is among the sources; for
		// example, a finished change whose sources lack that listener gives false.
		return finished && (listener == null || !(listener instanceof MapChangeSource) || sources.contains(listener));
	}
}
