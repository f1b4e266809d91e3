package com.ellaza.android;

import android.graphics.Point;
import android.graphics.Rect;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.PlainRoute;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.TmcSections;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the route's natives: a route handle is the engine stand-in's PlainRoute (straight legs
 * through the plan's points, drawn in short pieces: its segments), and the getters the app reads answer from it.
 * Its other natives answer their defaults. Registered in robolectric.properties.
 */
@Implements(RouteBase.class)
public class RouteBaseShadow {

    @Implementation
    protected static int nativeGetLength(long handle) {
        return PlainRoute.of(handle).length;
    }

    @Implementation
    protected static int nativeGetEstimatedTime(long handle) {
        return PlainRoute.of(handle).time;
    }

    @Implementation
    protected static RoutePlan nativeGetPlan(long handle) {
        return new RoutePlan(PlainRoute.of(handle).plan);
    }

    @Implementation
    protected static Rect nativeGetBoundingBox(long handle) {
        return PlainRoute.of(handle).boundingBox();
    }

    @Implementation
    protected static Point nativeGetFirstShapePoint(long handle) {
        return new Point(PlainRoute.of(handle).points[0]);
    }

    @Implementation
    protected static Point nativeGetLastShapePoint(long handle) {
        Point[] points = PlainRoute.of(handle).points;
        return new Point(points[points.length - 1]);
    }

    /** The description item the car is on (the followed route's leg). */
    @Implementation
    protected static int nativeGetCurrentIndexInDescriptions(long handle, int distanceToNext) {
        return PlainRoute.of(handle).legAt(NaviSession.getInstance().getNaviData().travelledDistance);
    }

    @Implementation
    protected static int nativeGetDescriptionNumber(long handle) {
        return PlainRoute.of(handle).legs();
    }

    @Implementation
    protected static RouteDescriptionItem nativeGetDescriptionItem(long handle, int index, int param) {
        return PlainRoute.of(handle).descriptionItem(index);
    }

    @Implementation
    protected static int nativeGetSegmentNumber(long handle) {
        return PlainRoute.of(handle).pieces();
    }

    @Implementation
    protected static Point[] nativeGetSegmentFinePoints(long handle, int segment) {
        return PlainRoute.of(handle).piecePoints(segment);
    }

    @Implementation
    protected static int nativeGetSegmentLength(long handle, int segment) {
        PlainRoute route = PlainRoute.of(handle);
        return route.pieceStart(segment + 1) - route.pieceStart(segment);
    }

    /** No traffic on the route: each turn's traffic section holds no states. */
    @Implementation
    protected static TmcSections nativeGetDescriptionItemTmcSection(long handle, int index) {
        return new TmcSections();
    }

    /** The roads the route runs on. */
    @Implementation
    protected static String nativeGetDescription(long handle) {
        PlainRoute route = PlainRoute.of(handle);
        StringBuilder roads = new StringBuilder();
        for (int leg = 0; leg < route.legs(); leg++) {
            roads.append(leg == 0 ? "" : "、").append(route.roadName(leg));
        }
        return roads.toString();
    }
}
