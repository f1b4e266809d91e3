/*
 * Holds polyline overlays for the navigation map and can remove them all. The map controller comes
 * from NaviManager, not from the constructor arguments.
 */
package com.ellaza.android.mapbarmap.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.ellaza.android.maps.MapController;
import com.ellaza.map.PolylineOverlay;

import java.util.ArrayList;

public class MapLineOverlay {

	private ArrayList<PolylineOverlay> mPolylines = new ArrayList<PolylineOverlay>();


	private MapController mMapcController;


	/**
	 * Neither parameter is used; only NaviManager's map view supplies the controller.
	 */
	public MapLineOverlay(Drawable defaultMarker,LineViewController mapViewActivity) {
		mMapcController = NaviManager.getNaviManager().getNaviMapView()
				.getController();
	}

	/**
	 * 创建折线覆盖物
	 */
	private PolylineOverlay createPolylineOverlay(Point[] pts, int range,int color)
	{
	      PolylineOverlay line = new PolylineOverlay(pts,false);
	      line.setColor(color);
	      line.setStrokeStyle(0);
	      return line;
	}
	
	/**
	 * 清理
	 */
	public void clean() {
		// Each stored polyline is removed from the map before the list is emptied, so size() then
		// returns 0.
		for(int i=0;i<mPolylines.size();i++)
		{
		   mMapcController.removeOverlay(mPolylines.get(i));
		}
		mPolylines.clear();
	}

	public int size() {
		return mPolylines.size();
	}

}
