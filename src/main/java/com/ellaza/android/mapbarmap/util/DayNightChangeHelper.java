/*
 * Keeps the app's night mode in step with sunrise and sunset at the current position and schedules
 * its own next check. setNightModel asks the map engine for today's sunrise and sunset, sets night
 * mode and posts a runnable on the application Handler for shortly after the next transition. That
 * runnable calls setNightModel(true) to force the check again. lastDateTimes holds the last times
 * acted on, so unforced calls with the same times do nothing, and finish cancels the pending
 * runnable and drops the singleton.
 */
package com.ellaza.android.mapbarmap.util;

import android.graphics.Point;
import android.os.SystemClock;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NaviCoreUtil;

/**
 * 夜间白天模式
 */
public class DayNightChangeHelper {

	// 实例
	private static DayNightChangeHelper dayNightChangeHelper;
	
	/**
	 * Set only when a position was available; it stays null until then, which keeps the fallback
	 * branch active.
	 */
	private DateTime[] lastDateTimes = null;

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->>run 方法准时执行");
			}
			setNightModel(true);
		}
	};

	/**
	 * 获取单例
	 */
	public final static DayNightChangeHelper getInstance() {
		if (dayNightChangeHelper == null) {
			dayNightChangeHelper = new DayNightChangeHelper();
		}
		return dayNightChangeHelper;
	}

	public void setNightModel() {
		setNightModel(false);
	}

	/**
	 * 判断昼夜
	 */
	public void setNightModel(boolean isRunnable) {
		// 以当前开机时长为基准计算下次切换的时间
		long delayTime = SystemClock.uptimeMillis();
		// 获取当前的地图上的所在点
		POIObject myPosPoi = NaviApplication.getInstance().getMyPosPoi();
		Point point = myPosPoi.getPoint();

		DateTime datetime = new DateTime();
		DateTime[] currentDateTimes = getSunriseSunsetTimeOfDay(datetime, point);
		// Proceeds when forced by the runnable, or when the engine returned times that differ from
		// the last ones used.
		if (isRunnable || (currentDateTimes != null && (lastDateTimes == null || !DateTimeHelper.compareDateTimeIsEqual(currentDateTimes, lastDateTimes)))) {
			
			// With no position and no earlier times, night mode comes from the last map center; a
			// center with x or y equal to 0 is treated as unknown and gives day mode.
			if (!myPosPoi.isAvailable() && lastDateTimes == null) {// 表示当前没法获取点的值，则这里可以获取最后一个值
				point = NaviApplication.getInstance().getLastCenterPoi(NaviApplication.getInstance());
				if (point.x != 0 && point.y != 0) {
					NaviApplication.getInstance().setNightMode(NaviCoreUtil.isNight(new DateTime(), point));
				} else {
					NaviApplication.getInstance().setNightMode(false);
				}
			}

			if (myPosPoi.isAvailable() && currentDateTimes != null) {// 有点值的情况下，进行刷新
				currentDateTimes = getSunriseSunsetTimeOfDay(datetime, point);
				NaviApplication.getInstance().setNightMode(NaviCoreUtil.isNight(datetime, point));
				// 当前时间状态判断
				long timeInMillis = DateTimeHelper.dateTimeToDate(currentDateTimes[0]).getTimeInMillis();
				if (System.currentTimeMillis() < timeInMillis) {
					delayTime += timeInMillis - System.currentTimeMillis();// 取日出至当前的时间
				} else {
					long timeInMillis2 = DateTimeHelper.dateTimeToDate(currentDateTimes[1]).getTimeInMillis();
					if (System.currentTimeMillis() < timeInMillis2) {
						delayTime += timeInMillis2 - System.currentTimeMillis();// 取从日落到现在的时间
					} else {// 则是新的一天，则获取日出的时间进行赋值
						// Past sunset, it waits until 23:59:59 of that day plus one minute, so the
						// next check falls into the new day.
						delayTime += DateTimeHelper.getDelayHoursDate(currentDateTimes[1]) - System.currentTimeMillis() + 1000 * 60;// 取从当前到当天结束的时间，并且多添加一分种
					}
				}
				lastDateTimes = currentDateTimes;
			}
			NaviApplication.getHandler().removeCallbacks(runnable);
			// postAtTime uses the uptime clock, which is why delayTime starts from uptimeMillis.
			// Removing first keeps only one check pending, and the extra 10 s makes it run after
			// the transition.
			NaviApplication.getHandler().postAtTime(runnable, 10 * 1000 + delayTime);
		}
	}

	public DateTime[] getSunriseSunsetTimeOfDay(DateTime datetime, Point point){
		return NaviCoreUtil.getSunriseSunsetTimeOfDay(datetime, point);
	}

	public void finish() {
		NaviApplication.getHandler().removeCallbacks(runnable);
		// Clearing the singleton means the next getInstance starts with lastDateTimes null.
		dayNightChangeHelper = null;
	}

}
