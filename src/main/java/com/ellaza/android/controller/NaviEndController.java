/*
 * Records the wall-clock time of the most recent navigation end.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 导航结束（取消或到达）：记下结束的时间
 */
public class NaviEndController {

	private static final class InstanceHolder {
		private static final NaviEndController INSTANCE = new NaviEndController();
	}

	public static NaviEndController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 上一次导航结束的时间，没有结束过为 0 */
	private long lastEndTime;

	private NaviEndController() {
	}

	public void onNaviEnd() {
		// Milliseconds since the epoch. Each call overwrites the previous value, so only the
		// latest end is kept.
		lastEndTime = System.currentTimeMillis();
		if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
			Log.i(LogTag.NAVI, " -->> navi end at " + lastEndTime);
		}
	}

	public long getLastEndTime() {
		return lastEndTime;
	}
}
