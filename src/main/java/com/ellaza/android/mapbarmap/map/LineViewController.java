/*
 * Controller for route-line display on the navigation map view. It takes the view and its
 * controller from NaviManager and owns a MapLineOverlay. clearLineView and getLineSize delegate to
 * that overlay. The route-position methods only print a message and return true.
 */
package com.ellaza.android.mapbarmap.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.navi.NaviMapView;

public class LineViewController implements View.OnClickListener {
	
	private Context mContext;
	
	private MapLineOverlay mLineItemizedOverlay;
	
	
	private NaviMapView mMapView;
	/**
	 * Static, so the value is shared by every instance. clearLineView resets it to 0.
	 */
	private static int mPoiListPosition=0;
    private MapController mMapController;
    
	private boolean isFirst=false;
	
	public LineViewController(Context MapViewActivity) {
		this.mContext = MapViewActivity;
		mMapView = NaviManager.getNaviManager().getNaviMapView();
        mMapController = mMapView.getController();
		mLineItemizedOverlay = new MapLineOverlay(null,this);
	}

	/**
	 * isFirst is true only while setRoutePosition runs inside this call.
	 */
	public void showLineUI(int index) {
		isFirst = true;
		setRoutePosition(index);
		isFirst = false;
	}

	public void clearLineView() {
		if(mLineItemizedOverlay != null){
			mLineItemizedOverlay.clean();
		}
		mPoiListPosition=0;
	}

	public int getLineSize(){
		if(mLineItemizedOverlay != null){
			return mLineItemizedOverlay.size();
		}else{
			return 0;
		}
	}
	


	@Override
	public void onClick(View arg0) {
		
	}

	
	/**
	 * Prints and returns true whatever num is.
	 */
	public boolean setRoutePosition(int num)
	{
		System.out.println("算路触发了");
		return true;
	}
	

	
	public boolean dealRoutePosition(int num)
	{System.out.println("算路触发了");
		
		return true;
	}
	

	public boolean showRouteAtIndex(int index) {
		System.out.println("算路触发了");
		return true;
	}

	private void viewRouteLine(boolean ifdraw, boolean isMoveShow, int selectedIndex) {
		System.out.println("算路出发了");
	}

	/**
	 * Sets bounds so the drawable's bottom centre sits at the origin. For example, width 20 and
	 * height 30 give bounds (-10, -29, 10, 1).
	 */
	private Drawable boundCenterBottom(Drawable balloon) {
		final int width = balloon.getIntrinsicWidth();
		final int w2 = width / 2;
		final int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-w2, 1 - height, width - w2, 1);
		return balloon;
	}

	public MapController getMapController() {
		return mMapController;
	}

	/**
	 * Writes the static field, so the change is seen by all instances.
	 */
	public void setmPoiListPosition(int mPoiListPosition) {
		LineViewController.mPoiListPosition = mPoiListPosition;
	}
}
