/*
 * Counts quick accelerations, hard brakings and idle stops from timestamped km/h samples passed to
 * update on one shared instance. Each sample is compared with the previous one to get an
 * acceleration in g. An event counts when a run past its threshold ends, and then a 3000 ms hold
 * delays the next count of that kind. reset clears the counts and the sample history.
 */
package com.ellaza.android.mapbarmap.obdtwo.bean;

public class BadDrivingDetector {
	private static BadDrivingDetector instance = null;

	/**
	 * 快加速，0.1G 以上算快加速
	 */
	private static final float QUICK_ACCELERATION_G_LIMIT = 0.1f; // G

	// 暂为车辆的保护时间
	private static final int PROTECT_TIME = 3000; // ms

	/**
	 * 急刹车，-0.1G 以下算急刹车
	 */
	private static final float HARD_BRAKING_G_LIMIT = -0.1f; // G

	/**
	 * One g, 9.8 m/s², expressed as km/h gained per second: 9.8 × 3.6 = 35.28.
	 */
	private static final float G_IN_KM_PER_HOUR_PER_S = 35.28f;

	// 统计数据
	public int countOfQuickAcceleration;
	public int countOfHardBraking;
	public int countOfIdleSpeed;

	private boolean mUpdated;
	private long mLastTimeInMs;
	private int mLastSpeedInKmph;
	private int mQuickupProtectTime;
	private int mSlowdownProtectTime;
	private boolean mZeroSpeed;
	private boolean mSlowDown;
	private boolean mQuickup;

	public static BadDrivingDetector getInstance() {
		if (instance == null) {
			instance = new BadDrivingDetector();
		}
		return instance;
	}

	public void reset() {
		countOfQuickAcceleration = 0;
		countOfIdleSpeed = 0;
		countOfHardBraking = 0;
		mUpdated = false;
		mLastTimeInMs = 0;
		mLastSpeedInKmph = 0;
		mQuickupProtectTime = 0;
		mSlowdownProtectTime = 0;
		mZeroSpeed = false;
		mSlowDown = false;
		mQuickup = false;
	}

	public void update(long curTime, int curSpeed /* in km/h */) {
		// The first sample is always stored. Later samples whose time is not after the previous
		// one are dropped, which keeps deltaMillisecs positive.
		if (!mUpdated || curTime > mLastTimeInMs) {
			
			if (mUpdated) {
				int deltaMillisecs = (int) (curTime - mLastTimeInMs);
				// Example: going from 50 to 56 km/h in 1000 ms gives 1000 × 6 / 1000 / 35.28 ≈
				// 0.17 g, which is above the 0.1 limit.
				float G = 1000f * (curSpeed - mLastSpeedInKmph) / deltaMillisecs / G_IN_KM_PER_HOUR_PER_S;

				mQuickupProtectTime = Math.max(mQuickupProtectTime - deltaMillisecs, 0);
				mSlowdownProtectTime = Math.max(mSlowdownProtectTime - deltaMillisecs, 0);
				if (G > QUICK_ACCELERATION_G_LIMIT) {
					mQuickup = true;
				} else if (mQuickup && mQuickupProtectTime == 0) {
					mQuickup = false;
					++countOfQuickAcceleration;
					mQuickupProtectTime = PROTECT_TIME;
				}

				if (G < HARD_BRAKING_G_LIMIT) {
					mSlowDown = true;
				} else if (mSlowDown && mSlowdownProtectTime == 0) {
					mSlowDown = false;
					++countOfHardBraking;
					mSlowdownProtectTime = PROTECT_TIME;
				}

				if (curSpeed == 0) {
					mZeroSpeed = true;
				} else if (mZeroSpeed) {
					mZeroSpeed = false;
					++countOfIdleSpeed;
				}
			}

			mLastTimeInMs = curTime;
			mLastSpeedInKmph = curSpeed;
			mUpdated = true;
		}
	}
}
