/*
 * Read-only view of one guidance update, built from a navigation session snapshot and a progress
 * snapshot. Car position, heading, speed, road names, turn and segment data come from the session.
 * Travelled distance, remaining distance and remaining time come from progress. Many getters are
 * aliases that return the same field under different names, so changing where one value comes from
 * means changing each of its aliases.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviSessionData;

/**
 * 导航过程中的引导信息: 车位置、速度、路名、转向及剩余距离和时间
 */
public class LocationInfo extends BaseEventInfo {
	private final NaviSessionData session;
	private final NaviProgressData progress;

	public LocationInfo(NaviSessionData session, NaviProgressData progress) {
		// A missing snapshot is replaced by a default-constructed one, so the getters can read
		// fields without a null check.
		this.session = session != null ? session : new NaviSessionData();
		this.progress = progress != null ? progress : new NaviProgressData();
	}

	/** 车的位置 */
	public Point getPoint() {
		return session.carPos;
	}

	/**
	 * Alias of getPoint; both return the same Point reference held by the session.
	 */
	public Point getPosition() {
		return session.carPos;
	}

	/** 车头朝向 */
	public float getAngle() {
		return session.carOri;
	}

	public float getBearing() {
		return session.carOri;
	}

	/**
	 * getAngle, getBearing, getDirectionAngle and getRouteDirection all read carOri, so they
	 * always agree.
	 */
	public int getDirectionAngle() {
		return session.carOri;
	}

	public int getRouteDirection() {
		return session.carOri;
	}

	/** 当前车速, km/h */
	public float getSpeed() {
		return session.speed;
	}

	/** 当前路段限速 */
	public int getLimitedSpeed() {
		return session.speedLimit;
	}

	public String getRoadName() {
		return session.roadName;
	}

	public String getCurrentRoadName() {
		return session.roadName;
	}

	public String getNextRoadName() {
		return session.nextRoadName;
	}

	/** 转向图标 */
	public int getTurnType() {
		return session.turnIcon;
	}

	public int getTurnIcon() {
		return session.turnIcon;
	}

	public int getIconId() {
		return session.turnIcon;
	}

	public int getDirection() {
		return session.turnIcon;
	}

	/** 到下一个路口的距离 */
	public int getTurnDistance() {
		return session.distanceToTurn;
	}

	public int getDirDistance() {
		return session.distanceToTurn;
	}

	public int getDistanceToNextPoint() {
		return session.distanceToTurn;
	}

	public int getCurrentToNextTurnDistance() {
		return session.distanceToTurn;
	}

	/** 当前机动点路段的长度 */
	public int getSegmentDistance() {
		return session.curManeuverLength;
	}

	public int getPreviousToNextTurnDistance() {
		return session.curManeuverLength;
	}

	public int getSegmentIndex() {
		return session.currentSegmentIndex;
	}

	/** 路段特征 */
	public int getSpecialType() {
		return session.signInfo;
	}

	/**
	 * Total length comes from the session, while travelled and remaining distances come from
	 * progress.
	 */
	public int getTotalDistance() {
		return session.routeLength;
	}

	public int getTravelledDistance() {
		return progress.travelledDistance;
	}

	/** 剩余距离, 米 */
	public int getRemainDistance() {
		return progress.remainingDistance;
	}

	public int getRemainingDistance() {
		return progress.remainingDistance;
	}

	public int getDistanceToEnd() {
		return progress.remainingDistance;
	}

	/** 剩余时间, 秒 */
	public int getRemainTime() {
		return progress.remainingTime;
	}

	public int getRemainingTime() {
		return progress.remainingTime;
	}

	public int getSurplusTime() {
		return progress.remainingTime;
	}

	/** 总时间: 已用时间未知, 以剩余时间计 */
	public int getTotalTime() {
		return progress.remainingTime;
	}

	/** 引擎建议的比例尺 */
	public int getZoomLevel() {
		return session.suggestedMapScale;
	}

	/** 引导数据里没有卫星数, -1 表示未知 */
	public int getSatelliteNumber() {
		return -1;
	}

	/** 车在路线上正常跟踪时为 0 */
	public int getSuccinctStatus() {
		// Returns 1 when drifting or gpsPredicting is set. For example, drifting=false and
		// gpsPredicting=true gives 1; only both false gives 0.
		return session.drifting || session.gpsPredicting ? 1 : 0;
	}

	/** 位置来自导航引导(而不是推算) */
	public boolean isNaviState() {
		// Only gpsPredicting is checked here, so a drifting car still counts as being in navi
		// state.
		return !session.gpsPredicting;
	}
}
