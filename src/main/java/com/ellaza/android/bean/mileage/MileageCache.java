/*
 * Holds the running state for summing travelled distance: the last recorded point, a timestamp and
 * a meter total. The total changes only through addTotalMeter, and clear resets all three values.
 */
package com.ellaza.android.bean.mileage;

import android.graphics.Point;

public class MileageCache {

    private Point previousData = null;

    private long lastTime = 0;

    private int totalMeter = 0;

    public MileageCache(Point point) {
        // The initial point goes through the same setter later updates use. lastTime and
        // totalMeter start at 0.
        setPrePonit(point);
    }

    public Point getPrePoint() {
        return previousData;
    }

    public void setPrePonit(Point point) {
        previousData = point;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getTotalMeter() {
        return totalMeter;
    }

    public void addTotalMeter(int meter) {
        totalMeter += meter;
    }

    public void clear() {
        previousData = null;
        lastTime = 0;
        totalMeter = 0;
    }
}
