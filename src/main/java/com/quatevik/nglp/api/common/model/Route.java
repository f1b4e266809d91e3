/*
 * Plain data holder for one route result: start and end points, integer figures such as distance,
 * duration, toll and light count, the names along the route, and its ordered RouteSeg steps. It
 * has no logic beyond getters, setters and a toString that nests each step's own text. Every value
 * is whatever the code filling it sets, and int fields read 0 until set.
 */
package com.quatevik.nglp.api.common.model;

import java.util.Arrays;

/**
 * 路线实体类
 */
public class Route {

    private LonLat startPoint;
    private LonLat endPoint;
    private int type;
    private int routeId;
    private int distance;
    private int duration;
    private int toll;
    private int lightNum;
    /**
     * The setter and getter pass this array by reference with no copy, so a change to an element
     * through either one is seen by every holder of the Route. The array may be null, which
     * toString prints as null.
     */
    private String[] routeNames;
    private int trafficControlState;
    /**
     * Segments are kept in the order supplied. Nothing here checks that their distances or
     * durations add up to the route's own totals.
     */
    private RouteSeg[] steps;
    private int walkDistance;
    private String detailInfo;
    private int transfer;
    private int stationNum;

    /**
     * Builds a one-line debug string. Some labels differ from the field names, such as rid for
     * routeId. Steps expand through RouteSeg.toString with all their geo points, so a route with
     * many segments gives a very long string.
     */
    @Override
    public String toString() {
        return "Route{" +
                "startPoinit=" + startPoint +
                ", endPoinit=" + endPoint +
                ", type=" + type +
                ", rid=" + routeId +
                ", distance=" + distance +
                ", duration=" + duration +
                ", toll=" + toll +
                ", lightNum=" + lightNum +
                ", routeNames=" + Arrays.toString(routeNames) +
                ", trafficControlState=" + trafficControlState +
                ", steps=" + Arrays.toString(steps) +
                ", walkDistance=" + walkDistance +
                ", detailInfo='" + detailInfo + '\'' +
                ", tranfer=" + transfer +
                ", stationNum=" + stationNum +
                '}';
    }

    public LonLat getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LonLat startPoint) {
        this.startPoint = startPoint;
    }

    public LonLat getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LonLat endPoint) {
        this.endPoint = endPoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getToll() {
        return toll;
    }

    public void setToll(int toll) {
        this.toll = toll;
    }

    public int getLightNum() {
        return lightNum;
    }

    public void setLightNum(int lightNum) {
        this.lightNum = lightNum;
    }

    public String[] getRouteNames() {
        return routeNames;
    }

    public void setRouteNames(String[] routeNames) {
        this.routeNames = routeNames;
    }

    public int getTrafficControlState() {
        return trafficControlState;
    }

    public void setTrafficControlState(int trafficControlState) {
        this.trafficControlState = trafficControlState;
    }

    public RouteSeg[] getSteps() {
        return steps;
    }

    public void setSteps(RouteSeg[] steps) {
        this.steps = steps;
    }

    public int getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(int walkDistance) {
        this.walkDistance = walkDistance;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public int getTransfer() {
        return transfer;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public int getStationNum() {
        return stationNum;
    }

    public void setStationNum(int stationNum) {
        this.stationNum = stationNum;
    }
}
