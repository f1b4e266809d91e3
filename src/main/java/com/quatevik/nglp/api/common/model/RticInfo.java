/*
 * Holds one traffic status entry: an int status, an int distance and a coordIndex string, with
 * STATUS_* constants numbered 0 to 4 for the status. Nothing checks status against those
 * constants, so any int is accepted. A new instance has status 0, which equals STATUS_UNKNOWN.
 * coordIndex is stored as raw text and not parsed here.
 */
package com.quatevik.nglp.api.common.model;

public class RticInfo {

    /**
     * 未知
     */
    public final static int STATUS_UNKNOWN = 0;

    /**
     * 畅通
     */
    public final static int STATUS_FREE = 1;

    /**
     * 行驶较慢（慢行）
     */
    public final static int STATUS_SLOW = 2;

    /**
     * 拥堵
     */
    public final static int STATUS_CONGESTED = 3;

    /**
     * 非常拥堵（堵死）
     */
    public final static int STATUS_BLOCKED = 4;

    /**
     * 返回的路况状态
     */
    private int status;

    /**
     * 路段长度
     */
    private int distance;

    /**
     * 路况对应路段的坐标索引
     */
    private String coordIndex;

    public RticInfo() {

    }

    public int getStatus() {
        return status;
    }

    /**
     * Values outside 0 to 4 are stored unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getCoordIndex() {
        return coordIndex;
    }

    public void setCoordIndex(String coordIndex) {
        this.coordIndex = coordIndex;
    }

    /**
     * Prints status as its number, e.g. 3, not as a constant name.
     */
    @Override
    public String toString() {
        return "RTIC{" +
                "status=" + status +
                ", distance=" + distance +
                ", coordIndex='" + coordIndex + '\'' +
                '}';
    }
}
