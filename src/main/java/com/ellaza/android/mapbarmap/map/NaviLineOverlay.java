/*
 * Draws two short magenta segments linking a route's first and last action points to the ends of
 * its line path, and can remove them. It keeps the segments it creates so clean can take them off
 * the map through the given controller.
 */
package com.ellaza.android.mapbarmap.map;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.map.PolylineOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NaviLineOverlay {

	private ArrayList<PolylineOverlay> mPolylines = new ArrayList<PolylineOverlay>();
	private MapController mMapController;
	
	public NaviLineOverlay(MapController mapController) {
		mMapController = mapController;
	}
	
	public void setRouteInfo(MRouteInfo mRouteInfo){
		List<Point> linePath = mRouteInfo.getLinePath();
		Vector<MRouteInfo.MActionInfo> mActionInfos = mRouteInfo.getActionInfos();
		Point start1,start2,end1,end2;
		// Segments are added only when both the action list and the path are non-empty. The first
		// joins the first action point to the path start; the second joins the path end to the
		// last action point.
		if(mActionInfos.size() > 0 && linePath.size() > 0){
			start1 = mActionInfos.get(0).getActPoint();
			start2 = linePath.get(0);
			end1 = linePath.get(linePath.size()-1);
			end2 = mActionInfos.get(mActionInfos.size()-1).getActPoint();
			Point[] pts = new Point[2];
			pts[0] = start1;
			pts[1] = start2;
			
			mPolylines.add(createPolylineOverlay(pts));
			pts[0] = end1;
			pts[1] = end2;
			mPolylines.add(createPolylineOverlay(pts));
		}
		
		// Every entry in mPolylines is added, including any from an earlier call that clean has
		// not cleared.
		for(int i=0;i<mPolylines.size();i++)
		{
			mMapController.addOverlay(mPolylines.get(i));
		}
	}
	
	private PolylineOverlay createPolylineOverlay(Point[] pts){
		PolylineOverlay polylineOverlay = new PolylineOverlay(pts,false);
		// Fixed colour and stroke style 0 for every segment.
		polylineOverlay.setColor(Color.parseColor("#fb00ec"));
		polylineOverlay.setStrokeStyle(0);
		return polylineOverlay;
	}
	
	/**
	 * Removes each segment from the map and empties the list, so a later setRouteInfo starts with
	 * none.
	 */
	public void clean(){
		for(int i=0;i<mPolylines.size();i++)
		{
			mMapController.removeOverlay(mPolylines.get(i));
		}
		mPolylines.clear();
	}
}
