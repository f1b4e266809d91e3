/*
 * Lane model holding the lane count, a raw driveArrow code and one ARLaneUsage per lane. Each
 * field is public and also has accessors, so both routes read and write the same value.
 */
package com.ellaza.enavi.ar.entity;

import java.util.Arrays;

/**
 * 车道模型
 */
public class ARLaneModel {

    /**
     * 车道总数
     */
    public int laneNumber;
    public int driveArrow;
    /**
     * 车道内容
     */
    public ARLaneUsage[] lanes;

    /**
     * laneNumber and lanes.length are set separately, and nothing here keeps them equal.
     */
    public int getLaneNumber() {
        return laneNumber;
    }

    public void setLaneNumber(int laneNumber) {
        this.laneNumber = laneNumber;
    }

    public int getDriveArrow() {
        return driveArrow;
    }

    public void setDriveArrow(int driveArrow) {
        this.driveArrow = driveArrow;
    }

    public ARLaneUsage[] getLanes() {
        return lanes;
    }

    public void setLanes(ARLaneUsage[] lanes) {
        this.lanes = lanes;
    }

    /**
     * A null lanes array prints as null.
     */
    @Override
    public String toString() {
        return "ARLaneModel{" +
                "laneNumber=" + laneNumber +
                ", driveArrow=" + driveArrow +
                ", lanes=" + Arrays.toString(lanes) +
                '}';
    }
}
