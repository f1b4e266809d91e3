/*
 * A map overlay showing pin markers for a result list. Markers are kept in mOverlays, and every
 * change is followed by populate(), so the base ItemizedOverlay rebuilds its items through
 * createItem and size. Tapping a pin moves MapViewActivity's list selection to the marker's index
 * and animates the map to the marker's point.
 */
package com.ellaza.android.mapbarmap;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.ItemizedOverlay;
import com.ellaza.android.maps.MapView;

import java.util.ArrayList;

/**
 * 用于显示全屏的大头针
 * GeoItemizedOverlay   
 *
 */
public class GeoItemizedOverlay extends ItemizedOverlay<MMarker> {
	private ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();
	private Drawable marker = null;
	private MapViewActivity mMapViewActivity;

	public GeoItemizedOverlay(Drawable defaultMarker, MapViewActivity mapViewActivity) {
		super(defaultMarker);
		marker = defaultMarker;
		mMapViewActivity = mapViewActivity;
		// Populating the empty list here makes the base class start with zero items.
		populate();
	}

	@Override
	protected MMarker createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
	
	/**
	 * 添加到显示列表
	 * @param overlay
	 */
	public void addOverlay(MMarker overlay) {
		mOverlays.add(overlay);
		populate();
	}

	/**
	 * 将显示的大头针清空
	 */
	public void clean() {
		DebugManager.println("GeoItemizedOverlay", "GeoItemizedOverlay clean");
		mOverlays.clear();
		// Clears the focused index along with the markers, so no focus points past the now empty
		// list.
		setLastFocusedIndex(-1);
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass draws, so markers are drawn without a shadow.
		if (!shadow) {
			super.draw(canvas, mapView, shadow);
			if (size() != 0) 
				boundCenterBottom(marker);
		}
	}

	@Override
	protected boolean onTap(int i) {
		// The tapped index from the base class maps straight into mOverlays, because createItem
		// returns items in the same order.
		MMarker marker = mOverlays.get(i);

		GeoPoint pt = new GeoPoint(marker.mPoi.getLat() * 10,
				marker.mPoi.getLon() * 10);
		mMapViewActivity.setListPosition(marker.mIndex);
		mMapViewActivity.animateTo(pt);
		return true;
	}
}
