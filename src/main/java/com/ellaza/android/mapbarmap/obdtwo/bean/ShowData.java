/*
 * Accumulates the milliseconds spent in each speed band, from timestamped km/h samples passed to
 * update on the shared instance. Each interval since the previous sample is credited to the band
 * of the newer sample's speed.
 */
package com.ellaza.android.mapbarmap.obdtwo.bean;

public class ShowData {
	private static ShowData instance = null;
	private static long mLastTime = 0;
	private static int mDeltaMillisecs = 0;

	// 统计数据
	// 统计各个速度分布时间
	public int timeOfIdleSpeed = 0;
	public int timeOfSpeed1 = 0;
	public int timeOfSpeed2 = 0;
	public int timeOfSpeed3 = 0;
	public int timeOfSpeed4 = 0;

	// 四个速度阶段的定义:
	// 经济车速的定义
	public static final int SPEED_LEVEL0 = 0;// 怠速，
	public static final int SPEED_LEVEL1 = 60;// 慢速，
	public static final int SPEED_LEVEL2 = 90;// 中速，
	public static final int SPEED_LEVEL3 = 120;// 快速

	public static ShowData getInstance() {
		if (instance == null) {
			instance = new ShowData();
		}
		return instance;
	}

	/**
	 * 每次收集数据需要初始化
	 */
	public void reset() {
		timeOfSpeed4 = 0;
		timeOfSpeed3 = 0;
		timeOfSpeed2 = 0;
		timeOfSpeed1 = 0;
		timeOfIdleSpeed = 0;
		mLastTime = 0;
		mDeltaMillisecs = 0;
	}

	public void update(long curTime, int curSpeed /* in km/h */) {
		// After reset, mLastTime is 0, so the first call only records the time and credits
		// nothing.
		if (mLastTime > 0) {
			mDeltaMillisecs = (int) (curTime - mLastTime);
			calShowData(curSpeed);
		}
		mLastTime = curTime;
	}

	// 计算各个速度阶段
	private void calShowData(int speed) {
		// The bands are 0, 1–59, 60–89, 90–119 and 120 upward. For example, 75 km/h held for 1000
		// ms adds 1000 to timeOfSpeed2.
		if (speed == 0) {
			timeOfIdleSpeed += mDeltaMillisecs;
		} else if (speed < SPEED_LEVEL1) {
			timeOfSpeed1 += mDeltaMillisecs;
		} else if (speed < SPEED_LEVEL2) {
			timeOfSpeed2 += mDeltaMillisecs;
		} else if (speed < SPEED_LEVEL3) {
			timeOfSpeed3 += mDeltaMillisecs;
		} else {
			timeOfSpeed4 += mDeltaMillisecs;
		}
	}

}
