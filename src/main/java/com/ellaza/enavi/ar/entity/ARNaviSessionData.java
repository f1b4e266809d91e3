/*
 * Per-tick navigation snapshot with the car's pose and speed, the road names, route progress, the
 * next maneuver, sign flags and timing. It is filled through public fields or bean setters, which
 * write the same storage. ARNaviView.updateNaviData hands one instance to ARView, to the small
 * map, to AdasCore as a derived GpsInfo and to JNIARMap, in that order.
 */
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

/**
 * HMI需要的导航数据
 */
public final class ARNaviSessionData {
    // 车标坐标
    public Point carPos;

    // 车标方向
    public short carOri;

    // 车标速度 km/h
    public float speed;

    // 本段道路限速
    public int speedLimit;

    // 当前道路名称
    public String roadName;

    //是否惯性导航
    public boolean drifting;

    //是否预测点
    public boolean gpsPredicting;

    // 全线路长度 unit: m
    public int routeLength;

    // 累积行驶距离 unit: m
    public int travelledDistance;

    // 转向类型
    public int turnIcon;

    // 转向类型进度
    public int turnIconProgress;

    // 转向提醒的距离 unit: m
    public int turnIconDistance;

    // 首选的地图比例尺
    public int suggestedMapScale;

    //  是否还有下一个机动点
    public boolean hasTurn;

    //  转向类型机动点长度 unit: m
    public int curManeuverLength;

    //  转向类型机动点的距离 unit: m
    public int distanceToTurn;

    //  转向后进入的路名
    public String nextRoadName;

    //  自车点与路口距离字符串
    public String turnDistanceStr;

    //  arrowSign 命令点标志位。定义如下：
    //   0x40 - 在 tunnel 内
    //   0x20 - 在 raining area 内
    //   0x10 - 立交语音提示
    //   0x08 - 按车道行走
    //   0x04 - 避开收费路
    //   0x03 - 避开道路类型
    //  0x00 非高速
    //  0x01 高速
    //  0x02 城市高速
    //  0x03 城市快速路
    public int signInfo;

    /**
     * Defaults to 0; no range is checked here.
     */
    public int currentSegmentIndex;

    /**
     * Defaults to 0 and has no unit here, unlike the metre fields above.
     */
    public int remainingTime;

    /**
     * This is the only field that starts at a non-default value, true. It has no getter or setter,
     * so it is read and cleared only through the public field, and toString reports it.
     */
    public boolean available = true;

    /**
     * Returns the stored Point itself, so changing it changes this snapshot.
     * ARNaviView.updateNaviData dereferences it, so it must be set before that call.
     */
    public Point getCarPos() {
        return carPos;
    }

    public void setCarPos(Point carPos) {
        this.carPos = carPos;
    }

    /**
     * updateNaviData copies this value into GpsInfo.setHeading.
     */
    public short getCarOri() {
        return carOri;
    }

    public void setCarOri(short carOri) {
        this.carOri = carOri;
    }

    /**
     * In km/h per the field comment. updateNaviData does not pass this value to GpsInfo.
     */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * updateNaviData passes this value, not speed, to GpsInfo.setSpeed.
     */
    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    /**
     * drifting and gpsPredicting are separate flags, and both can be true at once.
     */
    public boolean isDrifting() {
        return drifting;
    }

    public void setDrifting(boolean drifting) {
        this.drifting = drifting;
    }

    public boolean isGpsPredicting() {
        return gpsPredicting;
    }

    public void setGpsPredicting(boolean gpsPredicting) {
        this.gpsPredicting = gpsPredicting;
    }

    /**
     * routeLength and travelledDistance are both in metres, so they can be compared directly.
     * Nothing here keeps travelledDistance at or below routeLength.
     */
    public int getRouteLength() {
        return routeLength;
    }

    public void setRouteLength(int routeLength) {
        this.routeLength = routeLength;
    }

    public int getTravelledDistance() {
        return travelledDistance;
    }

    public void setTravelledDistance(int travelledDistance) {
        this.travelledDistance = travelledDistance;
    }

    public int getTurnIcon() {
        return turnIcon;
    }

    public void setTurnIcon(int turnIcon) {
        this.turnIcon = turnIcon;
    }

    public int getTurnIconProgress() {
        return turnIconProgress;
    }

    public void setTurnIconProgress(int turnIconProgress) {
        this.turnIconProgress = turnIconProgress;
    }

    public int getTurnIconDistance() {
        return turnIconDistance;
    }

    public void setTurnIconDistance(int turnIconDistance) {
        this.turnIconDistance = turnIconDistance;
    }

    public int getSuggestedMapScale() {
        return suggestedMapScale;
    }

    public void setSuggestedMapScale(int suggestedMapScale) {
        this.suggestedMapScale = suggestedMapScale;
    }

    /**
     * Uses the is-prefix for the boolean, so the bean name becomes isHasTurn.
     */
    public boolean isHasTurn() {
        return hasTurn;
    }

    public void setHasTurn(boolean hasTurn) {
        this.hasTurn = hasTurn;
    }

    public int getCurManeuverLength() {
        return curManeuverLength;
    }

    public void setCurManeuverLength(int curManeuverLength) {
        this.curManeuverLength = curManeuverLength;
    }

    /**
     * In metres, as are curManeuverLength and turnIconDistance. They are separate values and none
     * is derived from another here.
     */
    public int getDistanceToTurn() {
        return distanceToTurn;
    }

    public void setDistanceToTurn(int distanceToTurn) {
        this.distanceToTurn = distanceToTurn;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    /**
     * A preformatted display string set by the producer. It is not computed from distanceToTurn in
     * this class.
     */
    public String getTurnDistanceStr() {
        return turnDistanceStr;
    }

    public void setTurnDistanceStr(String turnDistanceStr) {
        this.turnDistanceStr = turnDistanceStr;
    }

    /**
     * Decoded with the bit layout above. For example, 0x49 is 0x40 | 0x08 | 0x01: inside a tunnel,
     * following lanes, and a road type of 1 (highway) in the low two bits.
     */
    public int getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(int signInfo) {
        this.signInfo = signInfo;
    }

    public int getCurrentSegmentIndex() {
        return currentSegmentIndex;
    }

    public void setCurrentSegmentIndex(int currentSegmentIndex) {
        this.currentSegmentIndex = currentSegmentIndex;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * The two road names and turnDistanceStr are wrapped in single quotes, so a null value prints
     * as 'null'.
     */
    @Override
    public String toString() {
        return "ARNaviSessionData{" +
                "carPos=" + carPos +
                ", carOri=" + carOri +
                ", speed=" + speed +
                ", speedLimit=" + speedLimit +
                ", roadName='" + roadName + '\'' +
                ", drifting=" + drifting +
                ", gpsPredicting=" + gpsPredicting +
                ", routeLength=" + routeLength +
                ", travelledDistance=" + travelledDistance +
                ", turnIcon=" + turnIcon +
                ", turnIconProgress=" + turnIconProgress +
                ", turnIconDistance=" + turnIconDistance +
                ", suggestedMapScale=" + suggestedMapScale +
                ", hasTurn=" + hasTurn +
                ", curManeuverLength=" + curManeuverLength +
                ", distanceToTurn=" + distanceToTurn +
                ", nextRoadName='" + nextRoadName + '\'' +
                ", turnDistanceStr='" + turnDistanceStr + '\'' +
                ", signInfo=" + signInfo +
                ", currentSegmentIndex=" + currentSegmentIndex +
                ", available=" + available +
                ", remainingTime=" + remainingTime +
                '}';
    }
}
