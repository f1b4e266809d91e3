/*
 * Keeps one shared instance that draws a single straight line from a given car point to the end
 * POI of the current route. Each show replaces the previous line, and clear removes it. Both
 * methods synchronize on the instance, so updates to the line field never interleave.
 */
package com.ellaza.android.framework.navi.ui;

import android.content.res.Resources;
import android.graphics.Point;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.android.navi.NaviController;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.map.PolylineOverlay;

public class NaviPointToHelper {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static NaviPointToHelper instance = new NaviPointToHelper();
	private PolylineOverlay line = null;
	
	public static NaviPointToHelper getInstance() {
		return instance;
	}
	
	/**
	 * Does nothing when the navigation controller, the map controller or the current route is
	 * missing, and in that case any earlier line stays.
	 */
	public synchronized void show(Point carP) {
		NaviController naviController = FrameHelper.getNaviController();
		MapController mapController = FrameHelper.getMapController();
		if (naviController == null) return;
		if (mapController != null) {
			MRouteInfo r = naviController.getRouteInfo();
			if (r != null) {
				MPoiObject endPoi = r.getRoutePoisInfo().getEndPoi();
				Point[] ps = {carP, endPoi.getPoint()};
				clear();
				line = new PolylineOverlay(ps, false);
				Resources resources = NaviApplication.getInstance().getResources();
				// Dashed style 3 is used when the style resource equals the fixed string, and
				// style 0 otherwise.
				line.setStrokeStyle("l63".equals(resources.getString(R.string.line_navi_point_to_style)) ? //
						 3//
						: 0);
				line.setColor(resources.getColor(R.color.line_navi_point_to_color));
				// The width comes from an integer resource scaled by DPI_SCALE.
				line.setWidth(resources.getInteger(R.integer.line_navi_point_to_width) * Configs.DPI_SCALE);
				line.setStyleClass("line.naviPointTo");
				mapController.addOverlay(line);
			}
		}
	}
	
	public synchronized void clear() {
		if (line != null) {
			// Without a map controller the field is kept, so a later clear can still remove the
			// line.
			MapController mapController = FrameHelper.getMapController();
			if (mapController != null) {
				mapController.removeOverlay(line);
				line = null;
			}
		}
	}
	
}
