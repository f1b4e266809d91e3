/*
 * Data holder for one segment of a Route: its id, via-point index, driving text, road name,
 * distance, duration, the LonLat points tracing it, RticInfo entries, and two optional nested
 * records, a Charger and a BusDetail. Both nested records are inner classes, not static ones, so
 * each must be created from an existing segment, as in seg.new Charger(), and keeps a hidden link
 * to that segment. The toString methods chain, so one segment's text includes its charger and bus
 * detail text.
 */
package com.quatevik.nglp.api.common.model;

import java.util.Arrays;

/**
 * 路段实体类
 */
public class RouteSeg {

    private int segmentId;
    private int viaPointIndex;
    private String driveInfo;
    private String routeName;
    private int distance;
    /**
     * Stored and returned by reference without copying. Arrays.toString in toString prints every
     * point, so a segment with thousands of points gives a string just as long.
     */
    private LonLat[] geoPoints;
    private String driveType;
    /**
     * Kept as given, null included; toString prints null for a null array.
     */
    private RticInfo[] tmcs;
    private int fragmentType;
    private int duration;
    /**
     * Both nested records stay null until set, and toString then prints busdetail=null or
     * charger=null.
     */
    private BusDetail busDetail;
    private Charger charger;

    /**
     * Labels sid for segmentId and busdetail for busDetail. String fields are wrapped in single
     * quotes; numbers, arrays and nested objects are not.
     */
    @Override
    public String toString() {
        return "RouteSeg{" +
                "sid=" + segmentId +
                ", viaPointIndex=" + viaPointIndex +
                ", driveInfo='" + driveInfo + '\'' +
                ", routeName='" + routeName + '\'' +
                ", distance=" + distance +
                ", geoPoints=" + Arrays.toString(geoPoints) +
                ", driveType='" + driveType + '\'' +
                ", tmcs=" + Arrays.toString(tmcs) +
                ", fragmentType=" + fragmentType +
                ", duration=" + duration +
                ", busdetail=" + busDetail +
                ", charger=" + charger +
                '}';
    }

    public int getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(int segmentId) {
        this.segmentId = segmentId;
    }

    public void setDriveInfo(String driveInfo) {
        this.driveInfo = driveInfo;
    }

    public int getViaPointIndex() {
        return viaPointIndex;
    }

    public void setViaPointIndex(int viaPointIndex) {
        this.viaPointIndex = viaPointIndex;
    }

    public String getDriveInfo() {
        return driveInfo;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    public LonLat[] getGeoPoints() {
        return geoPoints;
    }

    public void setGeoPoints(LonLat[] geoPoints) {
        this.geoPoints = geoPoints;
    }

    public String getDriveType() {
        return driveType;
    }

    public RticInfo[] getTmcs() {
        return tmcs;
    }

    public void setTmcs(RticInfo[] tmcs) {
        this.tmcs = tmcs;
    }

    public int getFragmentType() {
        return fragmentType;
    }

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public BusDetail getBusDetail() {
        return busDetail;
    }

    public void setBusDetail(BusDetail busDetail) {
        this.busDetail = busDetail;
    }

    public Charger getCharger() {
        return charger;
    }

    public void setCharger(Charger charger) {
        this.charger = charger;
    }

    /**
     * 充电站内部类
     */
    public class Charger {

        /**
         * All Charger fields are null until their setters run; geoPoint holds the LonLat object as
         * passed, not a copy.
         */
        private String chargerId;
        private String chargerName;
        private String address;
        private String brand;
        private LonLat geoPoint;

        public String getChargerId() {
            return chargerId;
        }

        public void setChargerId(String chargerId) {
            this.chargerId = chargerId;
        }

        public String getChargerName() {
            return chargerName;
        }

        public void setChargerName(String chargerName) {
            this.chargerName = chargerName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public LonLat getGeoPoint() {
            return geoPoint;
        }

        public void setGeoPoint(LonLat geoPoint) {
            this.geoPoint = geoPoint;
        }

        /**
         * Labels cid for chargerId and name for chargerName. A null string field appears as the
         * word null inside the quotes, for example brand='null'.
         */
        @Override
        public String toString() {
            return "Charger{" +
                    "cid='" + chargerId + '\'' +
                    ", name='" + chargerName + '\'' +
                    ", address='" + address + '\'' +
                    ", brand='" + brand + '\'' +
                    ", geoPoint=" + geoPoint +
                    '}';
        }
    }

    /**
     * 公交内部类
     */
    public class BusDetail {

        private String name;
        private String enterStation;
        private String exitStation;
        /**
         * An int with no unit enforced here; 0 until set.
         */
        private int waitTime;
        /**
         * isNight() and isInService() return false until their setters are called, because boolean
         * fields start false.
         */
        private boolean night;
        private boolean inService;
        private String departTime;//发车时间
        private String lineName;//线路名称
        /**
         * Nothing keeps stationNum equal to stationNames.length, since each is set on its own. A
         * stationNum of 5 with a three-name array stays exactly as given.
         */
        private int stationNum;//停靠站数量
        private String[] stationNames;//行驶路线站点名
        private String walkInfo;//步行路段信息
        private String walkDirection;//步行方向



        /**
         * Labels isNight and isInService for the two flags, dtime for departTime and mline for
         * lineName. stationNames prints through Arrays.toString, or as null when unset.
         */
        @Override
        public String toString() {
            return "BusDetail{" +
                    "name='" + name + '\'' +
                    ", enterStation='" + enterStation + '\'' +
                    ", exitStation='" + exitStation + '\'' +
                    ", waitTime=" + waitTime +
                    ", isNight=" + night +
                    ", isInService=" + inService +
                    ", dtime='" + departTime + '\'' +
                    ", mline='" + lineName + '\'' +
                    ", stationNum=" + stationNum +
                    ", stationNames=" + Arrays.toString(stationNames) +
                    ", walkInfo='" + walkInfo + '\'' +
                    ", walkDirection='" + walkDirection + '\'' +
                    '}';
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEnterStation() {
            return enterStation;
        }

        public void setEnterStation(String enterStation) {
            this.enterStation = enterStation;
        }

        public String getExitStation() {
            return exitStation;
        }

        public void setExitStation(String exitStation) {
            this.exitStation = exitStation;
        }

        public int getWaitTime() {
            return waitTime;
        }

        public void setWaitTime(int waitTime) {
            this.waitTime = waitTime;
        }

        public boolean isNight() {
            return night;
        }

        public void setNight(boolean night) {
            this.night = night;
        }

        public boolean isInService() {
            return inService;
        }

        public void setInService(boolean inService) {
            this.inService = inService;
        }

        public String getDepartTime() {
            return departTime;
        }

        public void setDepartTime(String departTime) {
            this.departTime = departTime;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public int getStationNum() {
            return stationNum;
        }

        public void setStationNum(int stationNum) {
            this.stationNum = stationNum;
        }

        public String[] getStationNames() {
            return stationNames;
        }

        /**
         * Stores the caller's array itself, so later edits to it show through getStationNames and
         * toString.
         */
        public void setStationNames(String[] stationNames) {
            this.stationNames = stationNames;
        }

        public String getWalkInfo() {
            return walkInfo;
        }

        public void setWalkInfo(String walkInfo) {
            this.walkInfo = walkInfo;
        }

        public String getWalkDirection() {
            return walkDirection;
        }

        public void setWalkDirection(String walkDirection) {
            this.walkDirection = walkDirection;
        }
    }
}
