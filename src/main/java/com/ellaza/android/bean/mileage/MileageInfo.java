/*
 * Data holder for one trip's mileage record. It keeps start and end timestamps, navigation
 * distance, a credit amount and a status that the shown code sets to one of three constants:
 * available, over the limit or already obtained. isAvail compares the status with AVAIL, and
 * toString formats both timestamps through TimeFormatUtil.
 */
package com.ellaza.android.bean.mileage;

import com.ellaza.android.mapbarmap.obdtwo.view.TimeFormatUtil;

public class MileageInfo {
    public static final int AVAIL = 19092001; // 可获取
    public static final int LIMITED = 19092002;// 超出限制
    public static final int OBTAINED = 19092003;// 已获取

    private long startTime;
    private long endTime;
    private int naviDistance;
    /**
     * The no-argument constructor leaves this at 0, which matches none of the three constants, so
     * isAvail returns false for such an object.
     */
    private int status;

    private int credits;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getNaviDistance() {
        return naviDistance;
    }

    public void setNaviDistance(int naviDistance) {
        this.naviDistance = naviDistance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 积分可领取
     */
    public boolean isAvail() {
        return status == AVAIL;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public MileageInfo(long startTime, long endTime, int naviDistance, int status, int credits) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;
        this.naviDistance = naviDistance;
        this.status = status;
        this.credits = credits;
    }

    /**
     * Only the status is set here; times, distance and credits stay 0.
     */
    public MileageInfo(int status) {
        super();
        this.status = status;
    }

    public MileageInfo() {
        super();
    }

    @Override
    public String toString() {
        return "MileageInfo [startTime=" + TimeFormatUtil.formatYYMMddHHmm(startTime)
                + ", endTime=" + TimeFormatUtil.formatYYMMddHHmm(endTime) +
                ", naviDistance=" + naviDistance + ", status=" + status +
                ", credits=" + credits + "]";
    }
}
