/*
 * Draws a straight line on the map from a start point to a route's final destination, kept as a
 * single overlay owned by a lazily created singleton. onRouteInfo sets both endpoints from a route
 * plan, and moveStartPoint shifts the start in place. addOverlay rebuilds the line from whichever
 * points are current. createMark reads the enclosing instance's endpoint fields, so they should be
 * set before the overlay is added.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.RoutePlan;

public class DestinationLineManager {

    private PolylineTask lineMark;
    private MapOverlayManager overlayManager = MapOverlayManager.getInstance();
    private NdsPoint startPoint = new NdsPoint();
    private NdsPoint endPoint = new NdsPoint();

    public static DestinationLineManager getInstance() {
        return DestinationLineHolder.instance;
    }

    private DestinationLineManager() {
    }

    /**
     * Replaces the start object instead of mutating it, whereas moveStartPoint writes new
     * coordinates into the existing object.
     */
    protected void setStartPoint(Point p) {
        this.startPoint = new NdsPoint(p);
    }

    protected void moveStartPoint(NdsPoint start) {
        this.startPoint.set(start.x, start.y);
    }

    private void setEndPoint(Point p) {
        this.endPoint = new NdsPoint(p);
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field lets addOverlay build a
     * new task.
     */
    protected void removeOverlay() {
        if (this.lineMark != null) {
            this.overlayManager.removeOverlay(this.lineMark);
            this.lineMark = null;
        }
    }

    /**
     * Because removeOverlay runs first, lineMark is always null here, so every call swaps in a
     * fresh task built from the current endpoints.
     */
    protected void addOverlay() {
        removeOverlay();
        if (this.lineMark == null) {
            this.lineMark = new PolylineTask("终点方向线");
            this.overlayManager.addOverlay(this.lineMark);
        }
    }

    /**
     * The start comes from the first destination's pos and the end from the last destination's
     * displayPos, so the plan needs at least one destination. A null or unchanged position leaves
     * the stored point as it is.
     */
    protected void onRouteInfo(RouteInfo2 routeInfo) {
        RoutePlan route = routeInfo.getRoutePlan();
        Point startPotionInfo = route.getDestination(0).pos;
        if (startPotionInfo != null && (startPotionInfo.x != this.startPoint.x || startPotionInfo.y != this.startPoint.y)) {
            setStartPoint(startPotionInfo);
        }
        Point endPotionInfo = route.getDestination(route.getDestinationNum() - 1).displayPos;
        if (endPotionInfo != null && (endPotionInfo.x != this.endPoint.x || endPotionInfo.y != this.endPoint.y)) {
            setEndPoint(endPotionInfo);
        }
    }

    private class PolylineTask extends BaseMark<String> {
        public PolylineTask(String tag) {
            super(tag);
        }

        @Override
        public void createMark() {
            // The array holds whichever point objects the fields reference at the moment the mark
            // is built.
            NdsPoint[] points = {DestinationLineManager.this.startPoint, DestinationLineManager.this.endPoint};
            PolylineOverlay polyline = new PolylineOverlay(points, false);
            polyline.setColor(Color.parseColor("#FFFF0000"));
            polyline.setStrokeStyle(5);
            polyline.setWidth(this.density * 2.0f);
            polyline.setLayer(3);
            bindPolylineOverlay(polyline);
        }

        @Override
        public int getZLevel2() {
            return 27600;
        }
    }

    private static final class DestinationLineHolder {
        private static final DestinationLineManager instance = new DestinationLineManager();
    }
}
