/*
 * Per-lane point lists, together with a lane count and a current-lane number, that ARNaviView
 * forwards to JNIARMap.updateNLaneInfos.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

import java.util.List;

public class ARNLaneInfo {
    private int laneCount;
    private int current;
    /**
     * Stored by reference; laneCount is set separately and is not checked against the list size.
     */
    private List<List<Point>> list;

    public int getLaneCount() {
        return laneCount;
    }

    public void setLaneCount(int laneCount) {
        this.laneCount = laneCount;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * The getter is named getLanesList while the setter is setList, so callers must use these
     * exact names.
     */
    public List<List<Point>> getLanesList() {
        return list;
    }

    public void setList(List<List<Point>> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ARNLaneInfo{" +
                "laneCount=" + laneCount +
                ", current=" + current +
                ", list=" + list +
                '}';
    }
}
