/*
 * Keeps track of the route overlays this class has put on the map so they can be removed together:
 * route lines, end-point connectors and one turn arrow. Route lines and connectors are appended,
 * the arrow is replaced, and clean removes all of them. A generation counter, raised by clean,
 * cancels route lines still waiting for the map controller to appear.
 */
package com.ellaza.android.framework.navi.ui;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径
 */
public class MRouteItemizedOverlay {
	
	/**
	 * The lists record what has been added so clean can remove it from the controller.
	 */
	private List<RouteOverlay> mRouteLine = new ArrayList<RouteOverlay>();
	private List<PolylineOverlay> mExpandEndPointLine = new ArrayList<PolylineOverlay>();
	private ArrowOverlay mRouteArraw;

	private NaviMapView mNaviMapView;
	/**
	 * Raised by each clean call. Pending additions compare against it to detect that they are
	 * stale.
	 */
	private int mRouteGeneration;
	
	public MRouteItemizedOverlay(NaviMapView mapview) {
		mNaviMapView = mapview;
	}
	
	public void setExpandEndPointLine(Point[] line) {
		// Takes the global map controller rather than the view's. When it is null, the connector
		// is skipped and not tracked.
		MapController mapController = FrameHelper.getMapController();
		if (mapController != null) {
			PolylineOverlay pLine = new PolylineOverlay(line, false);
			pLine.setColor(Color.parseColor("#FF42A596"));
			pLine.setStrokeStyle(3);
			pLine.setWidth(Configs.DPI_SCALE * 2);
			pLine.setStyleClass("line.cursor");
			mapController.addOverlay(pLine);
			mExpandEndPointLine.add(pLine);
		}
	}
	
	/**
	 * 添加路线
	 * @param routeline
	 */
	public void setRouteLine(final RouteOverlay routeline, boolean keepOldRoute) {
		if (!keepOldRoute) {
			clean();
		}
		// Captured after any clean call, so the check below fails only if another clean happens
		// before the addition runs.
		final int generation = mRouteGeneration;
		
		// Runs once right away on the calling thread. Without a controller it re-posts itself
		// every 100 ms on the application handler. Example: setRouteLine followed by clean before
		// the controller exists sees a changed generation, and the line is dropped.
		new Runnable() {
			
			@Override
			public void run() {
				if (generation != mRouteGeneration) {
					return;
				}
				MapController mapctl = mNaviMapView.getController();
				if (mapctl == null) {
					NaviApplication.getHandler().postDelayed(this, 100);
				} else {
					mapctl.addOverlay(routeline);
					mapctl.sendOverlayToBack(routeline);
					mRouteLine.add(routeline);
				}
			}
		}.run();
	}
	
	/**
	 * 添加箭头
	 * @param routearraw
	 */
	public void setRouteArraw(ArrowOverlay routearraw) {

		if(mRouteArraw != null) {
			mNaviMapView.getController().removeOverlay(mRouteArraw);
		}
		
		if(routearraw != null) {
			final int color =  NaviApplication.getInstance().getResources().getColor(R.color.route_arraw);
			routearraw.setColor(color);
			routearraw.setWidth(8);
			mNaviMapView.getController().addOverlay(routearraw);
			// The arrow is sent to the back first and then the first route line, which leaves the
			// line at the very back with the arrow just above it.
			mNaviMapView.getController().sendOverlayToBack(routearraw);
			if( mRouteLine != null && mRouteLine.size() > 0){
				mNaviMapView.getController().sendOverlayToBack(mRouteLine.get(0));
			}
		}
		
		// A null value is stored as well, so passing null removes the arrow.
		mRouteArraw = routearraw;

	}
	
	/**
	 * 删除箭头
	 */
	public void removeRouteArraw() {
		if(mRouteArraw != null) {
			mNaviMapView.getController().removeOverlay(mRouteArraw);
			mRouteArraw = null;
		}
	}
	
	public void clean() {
		// Raised before removal, so any pending deferred addition is cancelled even if the lists
		// are empty.
		mRouteGeneration++;
		for(int i = 0 ; i < mRouteLine.size() ; i++) {
			mNaviMapView.getController().removeOverlay(mRouteLine.get(i));
		}
		mRouteLine.clear();
		
		if(mRouteArraw != null) {
			mNaviMapView.getController().removeOverlay(mRouteArraw);
		}
		mRouteArraw = null;
		
		if (mExpandEndPointLine.size() > 0) {
			for (PolylineOverlay e : mExpandEndPointLine) {
				mNaviMapView.getController().removeOverlay(e);
			}
			mExpandEndPointLine.clear();
		}
	}
}
