/*
 * A frame view that defines where the small overview map is drawn on the navigation map and
 * whether it is shown. setVisibility shows the frame only when SmallMapSetter's check passes, and
 * it passes that result to the NaviMapView. onLayout feeds the frame's padded bounds to the small
 * map renderer as its viewport and fits the renderer to the current route. Both paths touch the
 * map only after MapViewActivity.isMapInitialized is true.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.view.SmallMapSetter;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.map.MapRenderer;

public class SmallMapRahmen extends View {
	/**
	 * Viewport in the parent coordinates that onLayout receives, refilled on each changed layout.
	 */
	private Rect smallMapRect = new Rect();
	/**
	 * Pixel values of 6dp and 9dp, converted once in initView.
	 */
	private int padding_6;
	private int padding_9;
	public SmallMapRahmen(Context context) {
		super(context);
		initView(context);
	}
	
	public SmallMapRahmen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public SmallMapRahmen(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		padding_6 = Utility.dipTopx(getContext(), 6.0F);
        padding_9 = Utility.dipTopx(getContext(), 9.0F);
	}
	
	@Override
	public void setVisibility(int visibility) {
		// A request for VISIBLE becomes VISIBLE only if the check passes; every other case becomes
		// INVISIBLE, never GONE, so the frame keeps its place in the layout.
		boolean small = false;
		if (visibility==View.VISIBLE && SmallMapSetter.getInstance().check()) {
			small = true;
		}		
		super.setVisibility(small?View.VISIBLE:View.INVISIBLE);
		// Before the map is initialized only the frame's own visibility changes.
		if (MapViewActivity.isMapInitialized) {
			NaviManager.getNaviManager().getNaviMapView().setSmallViewVisiable(small);
			NaviManager.getNaviManager().getNaviMapView().postInvalidate();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// A frame at the parent's left or top edge (0) never sets the viewport.
			if(left>0 && top>0){
			    setSmallViewport(left, top, right, bottom);
			}
		}
	}
	
	private void setSmallViewport(int left, int top, int right, int bottom) {
	    if (MapViewActivity.isMapInitialized) {
            // Example at density 2 (padding_6 = 12, padding_9 = 18): bounds (100,200,400,500) give
            // a viewport of (112,212,388,482).
            smallMapRect.left = left+padding_6;
            smallMapRect.top = top+padding_6;
            smallMapRect.right = right-padding_6;
            smallMapRect.bottom = bottom-padding_9;
            NaviMapView mapView = FrameHelper.getMapView();
            MapRenderer smallMapRenderer = mapView.getSmallMapRenderer();
            smallMapRenderer.setViewport(smallMapRect, false);

            MRouteInfo mRouteInfo = NaviManager.getNaviManager().getNaviMapView().getNaviController().getRouteInfo();
            if (mRouteInfo != null) {
                float factor = 0.1f;
                Rect smallMapArea = new Rect(mRouteInfo.getRect());
                // Negative insets grow the rectangle. A 1000x500 route box grows by 100 on the
                // left and right and by 50 on the top and bottom, to 1200x700; int casts truncate
                // the margins.
                smallMapArea.inset(-(int) (smallMapArea.width() * factor),  -(int) (smallMapArea.height() * factor));
                smallMapRenderer.fitWorldArea(smallMapArea);
            }
	    }
	}
}
