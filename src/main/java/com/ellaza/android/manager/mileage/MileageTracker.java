/*
 * Adds up the distance driven during one navigation from a stream of positions, and when
 * navigation stops turns trips of at least 1000 m into a stored mileage record with credits.
 * updatePosition lazily starts a trip on its first point and adds each step's distance only when
 * its computed speed is under MileageManager.speedLimit. stopNavi reads that total, hands the
 * record to IntegralManager, flags new data and clears the cache, so the next point starts a new
 * trip. The cache and mileageInfo fields are the state the two calls share.
 */
package com.ellaza.android.manager.mileage;

import android.graphics.Point;

import com.ellaza.android.bean.mileage.MileageCache;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.MileageConfig;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.util.dialog.GetScoreDialog;
import com.ellaza.mapdal.NaviCoreUtil;

/**
 * 记录导航里程
 */
public class MileageTracker {
    /** 获得积分回调 */
    public interface CreditsListener {
        public void onCredits(int credits);
    }

    /**
     * Created eagerly when the class loads.
     */
    private static MileageTracker INSTANCE = new MileageTracker();

    public static MileageTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Null means no trip is in progress; updatePosition creates it and stopNavi sets it back to
     * null.
     */
    private MileageCache cache = null;

    private NaviSessionManager naviSessionManager = NaviSessionManager.getInstance();

    private boolean enabled = true;

    private MileageInfo mileageInfo;

    /**
     * Computes distance * 1000 / useTime with useTime in milliseconds; for example, 20 m in 500 ms
     * gives 40 and is counted, while 30 m in 500 ms gives 60, which is not below the limit and is
     * dropped.
     */
    private int calcSpeed(int distance, int useTime) {
        return distance * 1000 / useTime;
    }

    /**
     * 计算导航里程
     * 
     * @param current
     *            当前位置
     */
    public void updatePosition(Point current) {
        if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
            Log.d(LogTag.INTEGRAL, " -->> calcDistance执行了，当前位置为：" + current);
        }
        // The first point of a trip only records the start time and position; no distance is
        // added.
        if (cache == null) {
            cache = new MileageCache(current); // 初始化上一个坐标点的对象数据
            mileageInfo = new MileageInfo();
            long now = System.currentTimeMillis(); // 开始时间
            mileageInfo.setStartTime(now);
            cache.setLastTime(now);
        } else if (!cache.getPrePoint().equals(current.x, current.y)) {
            // A repeated identical point is ignored entirely, so its time is not recorded and the
            // next move's time span includes the pause.
            long now = System.currentTimeMillis(); // 当前时间
            // Elapsed milliseconds since the last distinct point, narrowed to int.
            int useTime = (int) (now - cache.getLastTime()); // 相对上次调用花费的时间（毫秒）
            int distance = NaviCoreUtil.distance(cache.getPrePoint(), current);
            // The previous point and time advance even when the step is then rejected as too fast,
            // so the next step is measured from here.
            cache.setPrePonit(current); // 更新上一个坐标点
            cache.setLastTime(now); // 上次调用的时间点
            if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                String msg = "总距离 -> " + cache.getTotalMeter() +
                        "m , 耗时 -> " + useTime +
                        "毫秒 , 距离 -> " + distance +
                        "m , 当前速度 -> " + calcSpeed(distance, useTime) +
                        "m/半秒 , 极限值 -> " + MileageManager.speedLimit +
                        "m/半秒";
                Log.d(LogTag.INTEGRAL, " -->> " + msg);
            }
            // A useTime of 0 is excluded before calcSpeed divides by it.
            if (useTime != 0 && calcSpeed(distance, useTime) < MileageManager.speedLimit) { // 只统计速度低于上限制时的过的里程
                cache.addTotalMeter(distance);
            }
        }
    }

    /**
     * 导航结束时保存本次里程并提示获得积分
     */
    public synchronized void stopNavi() {
        if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
            Log.d(LogTag.INTEGRAL, " -->> stopNavi执行了，mileageCache = " + cache);
        }
        if (cache != null) {
            if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                Log.d(LogTag.INTEGRAL, " -->> mileageInfo = " + mileageInfo);
            }
            if (mileageInfo != null) {
                // For example, 2500 m passes and calcCredits receives 2500/1000 = 2, because
                // integer division drops the remainder; a trip of 999 m saves nothing.
                if (cache.getTotalMeter() != 0 && cache.getTotalMeter() >= 1000) { // 总里程不少于1000米才保存
                    final int credits = (int) IntegralManager.getInstance().calcCredits(mileageInfo.getStartTime(),
                            cache.getTotalMeter()/1000);
                    mileageInfo.setCredits(credits);
                    mileageInfo.setNaviDistance(cache.getTotalMeter()); // 单位为米 m
                    mileageInfo.setEndTime(System.currentTimeMillis());
                    mileageInfo.setStatus(19092001);
                    if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                        Log.d(LogTag.INTEGRAL, " -->> mileageInfo = " + mileageInfo);
                    }
                    // The new-data flag set next is the one MileageManager clears at startup when
                    // no user is logged in.
                    IntegralManager.getInstance().addInfo(mileageInfo); // 入库
                    MileageConfig.setHaveNewData(true); // 标记有新的里程数据

                    if (AppSettings.isMobile() && enabled) {
                        // The score dialog appears only on mobile and while enabled, and is posted
                        // through the global handler instead of being shown directly on the
                        // calling thread.
                        GlobalUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                GetScoreDialog.getInstance().showScore(credits, OrientationUtil.getOrientation());
                            }
                        });
                    }
                }
                // Short trips are cleared too, so the next updatePosition starts a fresh trip.
                cache = null; // 清空本次导航的里程计算数据
                if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
                    Log.d(LogTag.INTEGRAL, " -->> ,导航结束 , 里程记录 -> mileageInfo=" + mileageInfo.toString());
                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only gates the score dialog; mileage is still tracked and saved while disabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
