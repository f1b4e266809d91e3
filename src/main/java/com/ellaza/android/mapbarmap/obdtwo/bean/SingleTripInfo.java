/*
 * Gathers one trip's figures on a shared instance. setLocation runs per fix: it tracks top speed,
 * average speed and distance, and forwards the speed in km/h to ShowData and BadDrivingDetector.
 * initData copies their band times and event counts into this object. calcScore then turns those
 * fields and tripTime, which this class never assigns, into scores and a one-to-five driver level.
 * initData must run before calcScore, or the copied values stay at their old values.
 */
package com.ellaza.android.mapbarmap.obdtwo.bean;

import android.location.Location;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;

/**
 * 记录一行程需要数据的类
 */
public final class SingleTripInfo {

	private static SingleTripInfo instance = null;
	/**
	 * True until the first fix, which only sets startTime and the starting point instead of adding
	 * distance.
	 */
	private boolean firstObdLocation = true;

	/**
	 * poi1 holds the latest point and poi2 the one before it, both in degrees scaled by 100000.
	 */
	POIObject poi1 = new POIObject();
	POIObject poi2 = new POIObject();

	/* used to describe display data */
	public long tripTime; // used
	public long startTime; // used
	public long countDistance = 0; // 计算距离, used
	public int iAvgSpeed = 0; // 平均时速, used
	public int iHighSpeed = 0; // 最高时速, used

	// 驾驶员驾驶水平（共五等）
	public int driverLevel; // used

	// 驾车操作评分
	public int timesOfQuickSpeedup;// 急加速次数 used
	public int timesOfQuickSpeedDown;// 急减速次数 used
	public int countOfIdleSpeed;// 怠速次数 used

	// 车速分布
	public int timeOfZeroSpeed = 0;// 0速度行驶 ms,
	public int timeOfSpeed1 = 0; // 不同车速的时间分布 ms, used
	public int timeOfSpeed2 = 0; // used
	public int timeOfSpeed3 = 0; // used
	public int timeOfSpeed4 = 0; // used

	/* ~ used */
	public int safeScore; // 安全行车指数
	public int economicScore; // 经济驾驶指数
	public int driveScore; // 共有五颗驾驶星，按照驾驶得分分为
	// [0,20),[20,40),[40,60),[60,80),[80,100 ];
	public int tripScore; // 行车总分

	public String obdMac; // OBD mac地址

	public static SingleTripInfo getInstance() {
		if (instance == null) {
			instance = new SingleTripInfo();
		}
		return instance;
	}

	public void setLocation(Location location) {

		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
		}

		// Location.getSpeed is in m/s, so iHighSpeed and iAvgSpeed hold truncated m/s, not km/h.
		if ((int) location.getSpeed() > iHighSpeed) {
			iHighSpeed = (int) location.getSpeed();
		}
		int iSpeedTemp = (int) location.getSpeed();

		if (iSpeedTemp != 0) {
			// Stationary fixes are skipped, and each moving fix halves the old average; for
			// example, 10 and a new 20 give 15.
			iAvgSpeed = (iAvgSpeed + iSpeedTemp) / 2;
		}

		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
		}

		if (firstObdLocation) {
			firstObdLocation = !firstObdLocation;
			startTime = System.currentTimeMillis();
			poi1.setLon((int) (location.getLongitude() * 100000));
			poi1.setLat((int) (location.getLatitude() * 100000));
		} else {
			if (poi1 != null && poi2 != null) {
				poi2.setLon(poi1.getLon());
				poi2.setLat(poi1.getLat());
			}
			poi1.setLon((int) (location.getLongitude() * 100000));
			poi1.setLat((int) (location.getLatitude() * 100000));

			countDistance += (long) FrameHelper.calculateDistance(poi2, poi1);
		}

		// For example, 10 m/s becomes 36 km/h. Both helpers are stamped with the current clock,
		// not with the fix time.
		ShowData.getInstance().update(System.currentTimeMillis(), (int) (((int) location.getSpeed()) * 3.6));
		BadDrivingDetector.getInstance().update(System.currentTimeMillis(), (int) (((int) location.getSpeed()) * 3.6));

		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
		}
	}

	public void initData() {
		timeOfSpeed1 = ShowData.getInstance().timeOfSpeed1;
		timeOfSpeed2 = ShowData.getInstance().timeOfSpeed2;
		timeOfSpeed3 = ShowData.getInstance().timeOfSpeed3;
		timeOfSpeed4 = ShowData.getInstance().timeOfSpeed4;

		timeOfZeroSpeed = ShowData.getInstance().timeOfIdleSpeed;
		timesOfQuickSpeedup = BadDrivingDetector.getInstance().countOfQuickAcceleration;
		timesOfQuickSpeedDown = BadDrivingDetector.getInstance().countOfHardBraking;
		countOfIdleSpeed = BadDrivingDetector.getInstance().countOfIdleSpeed;

	}

	public void calcScore() {
		// 计算各项得分
		int accelScore = Math.max(100 - timesOfQuickSpeedup * 2, 0);
		int hardBreakScore = Math.max(100 - timesOfQuickSpeedDown * 2, 0);
		int idleSpdTimesScore = Math.max(100 - countOfIdleSpeed * 2, 0);
		// Loses 2 points per whole minute at zero speed; for example, 180000 ms gives 6, leaving
		// 94.
		int idleSpdTimeScore = Math.max(100 - timeOfZeroSpeed * 2 / (60 * 1000), 0);

		long idleSpeedScore = 0;
		long speed1Score = 0;
		long speed2Score = 0;
		long speed3Score = 0;
		long speed4Score = 0;

		if (tripTime > 0) {
			// Each band term is 20 times that band's share of tripTime, using integer division;
			// for example, 30000 of 60000 gives 10. The middle band adds its term, while the other
			// bands subtract theirs from 100.
			idleSpeedScore = Math.max(100 - timeOfZeroSpeed * 10 * 2 / tripTime, 0);
			speed1Score = Math.max(100 - timeOfSpeed1 * 10 * 2 / tripTime, 0);
			speed2Score = Math.max(timeOfSpeed2 * 10 * 2 / tripTime, 0);
			speed3Score = Math.max(100 - timeOfSpeed3 * 10 * 2 / tripTime, 0);
			speed4Score = Math.max(100 - timeOfSpeed4 * 10 * 2 / tripTime, 0);
		}

		// 0.3 0.3 0.2 0.2
		safeScore = accelScore * 30 / 100 + hardBreakScore * 30 / 100 + idleSpdTimesScore * 20 / 100 + idleSpdTimeScore
				* 20 / 100;

		int drivingSpeedScore = (int) (idleSpeedScore + speed1Score + speed2Score + speed3Score + speed4Score);

		// The economic score is a fifth of the five band scores' sum. The drive score then weighs
		// safety at 40% and economy at 60%.
		economicScore = drivingSpeedScore * 20 / 100;
		driveScore = safeScore * 40 / 100 + economicScore * 60 / 100;

		// The ranges include their lower bound and exclude their upper bound, so a score of 65
		// falls in [60,80) and gives level 4.
		for (int i = 0; i < driveStarLevel.length; i++) {
			if (driveScore >= driveStarLevel[i].lower && driveScore < driveStarLevel[i].upper) {
				driverLevel = i + 1;
				break;
			}
		}

		tripScore = driveScore;

	}

	// 各个油量的等级
	private static final float[] gasLevels = new float[] { 0.7f, 0.8f, 1.0f, 1.3f, 1.5f, 1.7f, 1.9f, 2.0f, 2.2f };
	/**
	 * Parallel arrays of nine entries each: each gas level is paired with the score at the same
	 * index.
	 */
	private static final int[] gasLevelScore = new int[] { 100, 90, 80, 70, 60, 50, 40, 30, 0 };

	// 驾驶星级的等级
	public static class Range {
		public int lower;
		public int upper; // not included

		public Range(int l, int u) {
			lower = l;
			upper = u;
		}
	}

	/**
	 * Five ranges map a drive score to star levels one through five, and the last range is open
	 * above 80.
	 */
	private static final Range[] driveStarLevel = { new Range(0, 20), new Range(20, 40), new Range(40, 60),
			new Range(60, 80), new Range(80, Integer.MAX_VALUE) };

}
