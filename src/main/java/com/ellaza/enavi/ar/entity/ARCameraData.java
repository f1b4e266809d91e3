/*
 * Plain mutable holder for one enforcement camera: its position, type, angle, speed limit,
 * distances and announce distance. Fields can be filled one by one after the empty constructor or
 * all at once through the full constructor. ARNaviView hands arrays of these objects to the native
 * map through JNIARMap.updateCameraData.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

/**
 * 电子警察数据结构
 */
public final class ARCameraData {
    public Point position;                                // 本摄像头的位置
    public int absDistance;                               // 距离进入区域起点的绝对距离
    public int distance;                                    // 距离计算点的距离
    public int type;                                        // 摄像头类型
    public short angle;                                    // 本摄像头进入道路的角度
    public short speedLimit;                              // 摄像头的限速
    public int reportDistance;                            // 摄像头的播报距离
    public boolean isUserCamera;                         // 是否用户自定义摄像头

    /**
     * Leaves position null and every number and flag at zero or false until the caller assigns the
     * public fields.
     */
    public ARCameraData() {

    }

    /**
     * The parameter order differs from the field order: type comes second and distance sixth, so
     * positional callers must follow this signature, not the field list.
     */
    public ARCameraData(Point position, int type, int absDistance, short angle, short speedLimit, int distance, int reportDistance, boolean isUserCamera) {
        this.position = position;
        this.type = type;
        this.absDistance = absDistance;
        this.angle = angle;
        this.speedLimit = speedLimit;
        this.distance = distance;
        this.reportDistance = reportDistance;
        this.isUserCamera = isUserCamera;
    }

    @Override
    public String toString() {
        return "ARCameraData{" +
                "position=" + position +
                ", type=" + type +
                ", absDistance=" + absDistance +
                ", angle=" + angle +
                ", speedLimit=" + speedLimit +
                ", distance=" + distance +
                ", reportDistance=" + reportDistance +
                ", isUserCamera=" + isUserCamera +
                '}';
    }
}
