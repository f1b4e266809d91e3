/*
 * Draws the map overlays for one search result at a time: a POI's area outline and its road lines.
 * showPoi removes what it added before, then creates a BorderOverlay and one RoadOverlay per road.
 * It registers each with MapOverlayManager and records it in a list. That list is the only record
 * of what this manager owns, so clearOverlays removes exactly those marks and leaves other
 * overlays alone.
 */
package com.ellaza.android.manager;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.PolygonOverlay;
import com.ellaza.map.PolylineOverlay;

import java.util.ArrayList;

/**
 * 用于搜索结果的地图图层设置，主要设置覆盖物比如区域覆盖物，道路覆盖物
 */
public class PoiOverlayManager {

    private MapOverlayManager overlayManager;
    /**
     * Marks this manager added to MapOverlayManager and must remove later.
     */
    private ArrayList<BaseMark> overlays;

    private PoiOverlayManager() {
        overlayManager = MapOverlayManager.getInstance();
        overlays = new ArrayList<BaseMark>();
    }

    private static final class PoiOverlayHolder {
        private static final PoiOverlayManager INSTANCE = new PoiOverlayManager();
    }

    public static PoiOverlayManager getInstance() {
        return PoiOverlayHolder.INSTANCE;
    }

    public void showPoi(Poi poi) {
        // Old marks go first, so repeated calls replace results instead of stacking them.
        for (BaseMark baseMark : overlays) {
            overlayManager.removeOverlay(baseMark);
        }
        overlays.clear();

        // poi must not be null. The outline is drawn only when at least one border exists.
        if (poi.getBorders() != null && poi.getBorders().size() > 0) {
            BorderOverlay borderOverlay = new BorderOverlay(poi);
            overlayManager.addOverlay(borderOverlay);
            overlays.add(borderOverlay);
        }
        if (poi.getRoads() != null) {
            for (int j = 0; j < poi.getRoads().size(); j++) {
                RoadOverlay roadOverlay = new RoadOverlay(poi.getRoads().get(j));
                overlays.add(roadOverlay);
                overlayManager.addOverlay(roadOverlay);
            }
        }
    }

    // 清除由当前管理的覆盖物
    public void clearOverlays() {
        for (BaseMark baseMark : overlays) {
            overlayManager.removeOverlay(baseMark);
        }
        overlays.clear();
    }

    private class BorderOverlay extends BaseMark<Poi> {

        public BorderOverlay(Poi origin) {
            super(origin);
        }

        @Override
        public void createMark() {
            // Only the first border polygon is drawn, even when the POI has several.
            PolygonOverlay overlay = new PolygonOverlay(getOrigin().getBorders().get(0));
            overlay.setStyle(2);
            overlay.setBorderStyle(5);
            overlay.setBorderColor(LayoutUtils.getColorById(R.color.search_border_line_color));
            // The width is scaled by the density value inherited from BaseMark.
            overlay.setBorderWidth(2 * density);

            overlay.setColor(LayoutUtils.getColorById(R.color.search_border_fill_color));// 设置填充色
            bindPolygonOverlay(overlay);

        }

        @Override
        public int getZLevel2() {
            // Roads use the same level, so a result's outline and roads share one depth.
            return 27600;
        }
    }

    private class RoadOverlay extends BaseMark<Point[]> {
        public RoadOverlay(Point[] origin) {
            super(origin);
        }

        @Override
        public void createMark() {
            // Built from the road's points in their given order.
            PolylineOverlay overlay = new PolylineOverlay(getOrigin(), false);
            overlay.setColor(LayoutUtils.getColorById(R.color.search_road_color));
            overlay.setStrokeStyle(3);
            overlay.setWidth(2 * density);
            overlay.setLayer(3);
            bindPolylineOverlay(overlay);
        }

        @Override
        public int getZLevel2() {
            return 27600;
        }
    }

}
