/*
 * Sends analytics events for navigation starts, automatic ends and deviations. It also counts each
 * trip's deviations between begin and end, and sends a trip summary when the trip closes.
 */
package com.ellaza.android.manager;

import com.ellaza.android.StatEventKeys;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.umeng.social.UMengAnalysis;

/**
 * 导航事件记录：统计导航次数、偏航次数、自动结束导航次数，以及每次行程的偏航情况
 */
public class NaviEventRecorder {

	private static final String CATEGORY = "navi";

	private static final class InstanceHolder {
		private static final NaviEventRecorder INSTANCE = new NaviEventRecorder();
	}

	public static NaviEventRecorder getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 是否在一次行程中 */
	private boolean inTrip;
	/** 本次行程的偏航次数 */
	private int deviations;
	/** 偏航后是否在等待新路线 */
	private boolean rerouting;

	private NaviEventRecorder() {
	}

	/**
	 * 导航开始：上一次行程(用户退出时没有收到结束事件)先结束
	 */
	public void onNaviBegin() {
		// A trip still open from a begin that had no end is closed first, so its deviations are
		// reported before the counters reset.
		if (inTrip) {
			endTrip();
		}
		inTrip = true;
		deviations = 0;
		rerouting = false;
		UMengAnalysis.sendEvent(CATEGORY, StatEventKeys.naviCount);
	}

	/**
	 * 到达终点，导航自动结束
	 */
	public void onNaviEnd() {
		UMengAnalysis.sendEvent(CATEGORY, StatEventKeys.autoEndNaviCount);
		if (inTrip) {
			endTrip();
		}
	}

	/**
	 * 偏航，需要重新算路
	 */
	public void onNeedReroute() {
		UMengAnalysis.sendEvent(CATEGORY, StatEventKeys.deviationCount);
		if (inTrip) {
			// A deviation outside a trip is still sent as an event but is not counted toward any
			// trip.
			deviations++;
		}
		rerouting = true;
	}

	/**
	 * 引擎采用了新路线
	 */
	public void onRouteTake() {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> route taken, after reroute = " + rerouting + ", deviations = " + deviations);
		}
		rerouting = false;
	}

	/**
	 * 引擎移除了当前路线
	 */
	public void onRouteRemoved() {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> route removed, rerouting = " + rerouting);
		}
	}

	/**
	 * 行程结束：有偏航的行程记一次偏航行程，并记下本次行程的偏航次数
	 */
	private void endTrip() {
		if (deviations > 0) {
			UMengAnalysis.sendEvent(CATEGORY, StatEventKeys.deviationTripCount);
			// Trips without deviations send nothing here. With 3 deviations, the second event key
			// is the base key followed by a full-width colon and 3.
			UMengAnalysis.sendEvent(CATEGORY, StatEventKeys.tripDeviationCount + "：" + deviations);
		}
		inTrip = false;
		deviations = 0;
		rerouting = false;
	}
}
