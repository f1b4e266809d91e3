/*
 * Converts navigation, camera, vehicle, lane and POI objects from the navigation, map and
 * detection libraries into the AR entity types, mostly by copying fields one to one. The array and
 * list variants call the single-item converter on each element, so each output index matches its
 * input index. Null handling differs by method: some return null, some return an empty or default
 * object, and toArNaviSessionData marks absence with the available flag. No state is shared
 * between calls.
 */
package com.ellaza.android.util.ar;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.enavi.ar.entity.ARCameraData;
import com.ellaza.enavi.ar.entity.ARCarInfo;
import com.ellaza.enavi.ar.entity.ARLaneInfo;
import com.ellaza.enavi.ar.entity.ARNLaneInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.entity.ARNdsPoint;
import com.ellaza.enavi.ar.entity.ARPoi;
import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.NaviSessionData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ArDataConverter {

    /**
     * Never returns null. A null input gives an empty ARNaviSessionData with available set to
     * false, so callers should test that flag rather than check for null.
     */
    public static ARNaviSessionData toArNaviSessionData(NaviSessionData naviSessionData) {
        ARNaviSessionData result = null;
        if (naviSessionData != null) {
            result = new ARNaviSessionData();
            result.setCarPos(naviSessionData.carPos);
            result.setCarOri(naviSessionData.carOri);
            result.setSpeed(naviSessionData.speed);
            result.setSpeedLimit(naviSessionData.speedLimit);
            result.setRoadName(naviSessionData.roadName);
            result.setDrifting(naviSessionData.drifting);
            result.setGpsPredicting(naviSessionData.gpsPredicting);
            result.setRouteLength(naviSessionData.routeLength);
            result.setTravelledDistance(naviSessionData.travelledDistance);
            result.setTurnIcon(naviSessionData.turnIcon);
            result.setTurnIconDistance(naviSessionData.turnIconDistance);
            result.setTurnIconProgress(naviSessionData.turnIconProgress);
            result.setHasTurn(naviSessionData.hasTurn);
            result.setDistanceToTurn(naviSessionData.distanceToTurn);
            result.setNextRoadName(naviSessionData.nextRoadName);
            result.setTurnDistanceStr(naviSessionData.turnDistanceStr);
            result.setCurrentSegmentIndex(naviSessionData.currentSegmentIndex);
            result.setSignInfo(naviSessionData.signInfo);
            result.setSuggestedMapScale(naviSessionData.suggestedMapScale);
            result.setCurManeuverLength(naviSessionData.curManeuverLength);
            // Set only after every field is copied, so available being true means the result holds
            // real session data.
            result.available = true;
        } else {
            result = new ARNaviSessionData();
            result.available = false;
        }
        return result;
    }

    public static ARNdsPoint toArNdsPoint(NdsPoint point) {
        return point != null ? new ARNdsPoint(point.x, point.y) : null;
    }

    /**
     * Returns null for a null array. Otherwise each index holds the converted point from the same
     * index, and null elements stay null.
     */
    public static ARNdsPoint[] toArNdsPoints(NdsPoint[] points) {
        ARNdsPoint[] result = null;
        if (points != null) {
            result = new ARNdsPoint[points.length];
            for (int i = 0; i < points.length; i++) {
                result[i] = toArNdsPoint(points[i]);
            }
        }
        return result;
    }

    /**
     * Returns null for null input. Otherwise the eight camera fields are assigned directly, so any
     * object values such as position are shared with the source.
     */
    public static ARCameraData toArCameraData(CameraData cameraData) {
        ARCameraData result = null;
        if (cameraData != null) {
            result = new ARCameraData();
            result.position = cameraData.position;
            result.type = cameraData.type;
            result.absDistance = cameraData.absDistance;
            result.angle = cameraData.angle;
            result.speedLimit = cameraData.speedLimit;
            result.distance = cameraData.distance;
            result.reportDistance = cameraData.reportDistance;
            result.isUserCamera = cameraData.isUserCamera;
        }
        return result;
    }

    /**
     * Works element by element like toArNdsPoints: a null array gives null, and null entries stay
     * null.
     */
    public static ARCameraData[] toArCameraDatas(CameraData[] cameraDatas) {
        ARCameraData[] result = null;
        if (cameraDatas != null) {
            result = new ARCameraData[cameraDatas.length];
            for (int i = 0; i < cameraDatas.length; i++) {
                result[i] = toArCameraData(cameraDatas[i]);
            }
        }
        return result;
    }

    /**
     * Translates a turn icon code through a fixed table. For example, 4 maps to 3 and 12 maps to
     * 8, while 7, 0 and any code above 12 all map to 0.
     */
    private static int mapTurnIcon(int turnIcon) {
        switch (turnIcon) {
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 7;
            case 4:
                return 3;
            case 5:
                return 10;
            case 6:
                return 9;
            case 8:
                return 4;
            case 9:
                return 6;
            case 10:
                return 11;
            case 11:
                return 13;
            case 12:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Maps the single values 1, 2, 4 and 8 to 2, 5, 3 and 4. Any other value, including a combined
     * value such as 3, maps to 1.
     */
    private static int mapLaneType(int laneType) {
        switch (laneType) {
            case 1:
                return 2;
            case 2:
                return 5;
            case 4:
                return 3;
            case 8:
                return 4;
            default:
                return 1;
        }
    }

    public static ARNdsPoint toArNdsPointSafe(NdsPoint ndsPoint) {
        return ndsPoint != null ? new ARNdsPoint(ndsPoint.x, ndsPoint.y) : null;
    }

    /**
     * Returns an empty array for a null list despite the annotation. Otherwise the result has the
     * list's length, and any vehicle that is not available leaves a null at its index, so callers
     * must skip nulls.
     */
    public static ARCarInfo[] toArCarInfos(@NotNull List<Vehicle> list) {
        ARCarInfo[] arCarInfos = new ARCarInfo[0];
        if (list != null) {
            arCarInfos = new ARCarInfo[list.size()];
        } else {
            return arCarInfos;
        }
        for (int i = 0; list != null && i < list.size(); i++) {
            Vehicle vehicle = list.get(i);
            if (vehicle.available()) {
                ARCarInfo arCarInfo = new ARCarInfo();
                arCarInfo.setCollisionTime(vehicle.getCollisionTime());
                arCarInfo.setDistance(vehicle.getDistance());
                System.out.println("getCurrentTime " + System.currentTimeMillis());
                arCarInfo.setIsFront(vehicle.isFront());
                // The rect is read in the order x, y, width, height, so getRect must return at
                // least four values.
                arCarInfo.setStartX(vehicle.getRect()[0]);
                arCarInfo.setStartY(vehicle.getRect()[1]);
                arCarInfo.setWidth(vehicle.getRect()[2]);
                arCarInfo.setHeight(vehicle.getRect()[3]);
                arCarInfo.setSpeed(vehicle.getSpeed());
                // BLUE gives 0 and YELLOW gives 1. Every other warn type, including null, gives 2.
                int warnType = vehicle.getWarnType() == VehicleWarnType.BLUE ? 0 : vehicle.getWarnType() == VehicleWarnType.YELLOW ? 1 : 2;
                arCarInfo.setWarnType(warnType);

                arCarInfos[i] = arCarInfo;
            }
        }
        return arCarInfos;
    }

    /**
     * Always returns a new object. When the lane is null or not available, its fields keep the
     * ARLaneInfo defaults.
     */
    public static ARLaneInfo toArLaneInfo(Lane lane) {
        ARLaneInfo info = new ARLaneInfo();
        if (lane != null && lane.available()) {
            info.setDeparture(lane.getState());
            info.setLeft(lane.getLeftPoints());
            info.setRight(lane.getRightPoints());
            info.setMiddle(lane.getMiddlePoint());
            // Only a state of exactly 1 sets the dotted flag; any other value clears it.
            info.setLeftDotted(lane.getLeftState() == 1);
            info.setRightDotted(lane.getRightState() == 1);
            info.setMiddleConstant(lane.getMiddleConstant());
            info.setMiddleParam1(lane.getMiddleParam1());
            info.setMiddleParam2(lane.getMiddleParam2());
            info.setCurveState(lane.getCurveState());
        }
        return info;
    }

    /**
     * A null input gives a default ARNLaneInfo rather than null. The lane list is passed through
     * as the same reference.
     */
    public static ARNLaneInfo toArNLaneInfo(NLane nLane) {
        ARNLaneInfo info = new ARNLaneInfo();
        if (nLane != null) {
            info.setCurrent(nLane.getCurrent());
            info.setLaneCount(nLane.getLaneCount());
            info.setList(nLane.getLanes());
        }
        return info;
    }

    /**
     * The list must not be null because its size is read directly. The output has the same length
     * and order as the list.
     */
    public static ARPoi[] toArPois(@NotNull List<Poi> list) {
        ARPoi[] arPois = new ARPoi[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Poi poi = list.get(i);
            arPois[i] = toArPoi(poi);
        }
        return arPois;
    }

    /**
     * The single point from the POI is stored as both the point and the world point.
     */
    public static ARPoi toArPoi(@NotNull Poi poi) {
        ARPoi result = new ARPoi();
        result.setAloneType(mapPoiCategory(poi.getTypeCode()));
        result.setPoint(poi.getPoint());
        result.setWorldPoint(poi.getPoint());
        result.setName(poi.getName());
        return result;
    }

    /**
     * Compares the type code exactly against four fixed codes and returns the matching label, or
     * an empty string if none match. For example, "710,700" gives its label but "710,701" gives
     * "". A null code throws NullPointerException at the switch.
     */
    private static String mapPoiCategory(String typeCode) {
        String result = "";
        switch (typeCode) {
            case "700,700":
                result = "汽车服务";
                break;
            case "710,700":
                result = "加油站";
                break;
            case "H00,H00":
                result = "厕所";
                break;
            case ",800":
                result = ("银行");
                break;
        }
        return result;
    }
}
