// Stand-in for the navigation engine's RouteOverlay: the overlay that shows one route (state kept in Java).
package com.ellaza.map;

import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends Overlay {
	private static final List<RouteOverlay> sAll = new ArrayList<RouteOverlay>();

	private RouteBase mRouteBase;
	private boolean mArrow;
	private boolean mHighlighted;
	private boolean mTmcColors;
	private int mDrawStyle;
	private String mSelectedStyleClass;
	private RouteOverlayStyleLoader mStyleLoader;

	public RouteOverlay(RouteBase route) {
		super(0);
		mRouteBase = route;
		synchronized (sAll) {
			sAll.add(this);
		}
	}

	public static void releaseAll() {
		synchronized (sAll) {
			for (RouteOverlay o : new ArrayList<RouteOverlay>(sAll)) {
				o.release();
			}
		}
	}

	public RouteBase getRouteBase() {
		return mRouteBase;
	}

	public void enableArrow(boolean enable) {
		mArrow = enable;
	}

	public void enableHighlighted(boolean enable) {
		mHighlighted = enable;
	}

	public boolean isHighlighted() {
		return mHighlighted;
	}

	public void enableTmcColors(boolean enable) {
		mTmcColors = enable;
	}

	public void setDrawStyle(int style) {
		mDrawStyle = style;
	}

	public void selectStyleClass(String styleClass) {
		mSelectedStyleClass = styleClass;
	}

	public void setStyleLoader(RouteOverlayStyleLoader loader) {
		mStyleLoader = loader;
	}

	@Override
	public void release() {
		super.release();
		mRouteBase = null;
		synchronized (sAll) {
			sAll.remove(this);
		}
	}
}
