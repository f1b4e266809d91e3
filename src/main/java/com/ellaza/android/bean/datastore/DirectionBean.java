/*
 * Holds guidance values during navigation as public fields and copies them into an Intent's extras
 * under keys equal to the field names. Callers set the fields directly, and fillDirection sets the
 * turn icon. fillData copies the values as they are at the moment of the call, so it must run
 * after all the fields are set.
 */
package com.ellaza.android.bean.datastore;

import android.content.Intent;

/**
 * 导航中发给第三方应用（语音助手等）的引导信息
 */
public class DirectionBean {
	/** 当前道路限速，km/h */
	public int currentLimitedSpeed;
	public String currentRoadName;
	/** 当前车速，km/h */
	public int currentSpeed;
	/** 转向图标编号 */
	public int direction;
	/** 到下一路口的距离，米 */
	public int dirDistance;
	/** 到下一路口的时间，秒 */
	public int dirTime;
	public String nextRoadName;
	/** 剩余距离，米 */
	public int remainDistance;
	/** 剩余时间，秒 */
	public int remainTime;
	/** 全程距离，米 */
	public int totalDistance;
	/** 全程时间，秒 */
	public int totalTime;

	/**
	 * @param turnIcon
	 *            引擎给出的下一路口转向图标编号
	 */
	public void fillDirection(int turnIcon) {
		this.direction = turnIcon;
	}

	/**
	 * 把引导信息放到广播的 extra 中
	 */
	public void fillData(Intent intent) {
		// Ints go in as int extras and road names as String extras, so readers must use
		// getIntExtra and getStringExtra with these exact keys; a null road name is stored as
		// null.
		intent.putExtra("currentLimitedSpeed", currentLimitedSpeed);
		intent.putExtra("currentRoadName", currentRoadName);
		intent.putExtra("currentSpeed", currentSpeed);
		intent.putExtra("direction", direction);
		intent.putExtra("dirDistance", dirDistance);
		intent.putExtra("dirTime", dirTime);
		intent.putExtra("nextRoadName", nextRoadName);
		intent.putExtra("remainDistance", remainDistance);
		intent.putExtra("remainTime", remainTime);
		intent.putExtra("totalDistance", totalDistance);
		intent.putExtra("totalTime", totalTime);
	}
}
