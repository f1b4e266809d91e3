/*
 * Holds the small-map renderer and the main view hosting it, both supplied by
 * MainMapView.initSmallMap. Visibility changes go through setSmallMapShown and updateViewport,
 * which toggle the view's small viewport and notify weakly held listeners. A pending style sheet
 * name is applied once, the first time a viewport is set while the renderer's viewport is still
 * empty. Overlay and annotation calls delegate to the renderer; only bringOverlayToTop and
 * addOverlay guard against a missing renderer.
 */
package com.ellaza.android.intermediate.map;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;

public class SmallMapManager {

	public static class SingletonHolder {
		private static final SmallMapManager INSTANCE = new SmallMapManager();

		private SingletonHolder() {
		}
	}

	public static SmallMapManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Listeners get a bare event with no payload whenever the small map's shown state changes, and
	 * they must query isSmallMapShown themselves.
	 */
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	private SmallMapManager() {
	}

	private MainMapView mapView;

	protected void setMapView(MainMapView m) {
		mapView = m;
	}

	private MapRenderer mapRenderer;
	private String styleName;

	private MapRenderer getMapRenderer() {
		return mapRenderer;
	}

	public void setMapRenderer(MapRenderer m) {
		mapRenderer = m;
		// The DPI factor is 0.32 of the device's original DPI; for example, 480 gives 153.6. The
		// zoom level then starts at 15.
		mapRenderer.setDpiFactor(GlobalUtil.getOriginalDpi() * .32f);
		mapRenderer.setZoomLevel(15f);
	}

	public void setNightMode(boolean isNight) {
		if (isNight) {
			// Day mode uses the "DEFAULT" style class and night mode uses "night".
			mapRenderer.setStyleClass("night");
		} else {
			mapRenderer.setStyleClass("DEFAULT");
		}
	}

	public void setStyleName(String styleName) {
		// The name is only stored here; updateViewport loads it on the first viewport set and then
		// clears it.
		this.styleName = styleName;
	}

	private boolean smallMapShown = false;

	/**
	 * @return 小地图是否显示
	 */
	public boolean isSmallMapShown() {
		return smallMapShown;
	}

	/**
	 * 设置小地图是否显示
	 * 
	 * @param isShow
	 *            是否显示小地图
	 * @return 显示状态是否改变
	 */
	public boolean setSmallMapShown(boolean isShow) {
		boolean changed = false;
		// State, view visibility and listeners change only when the requested value differs, so
		// repeated calls with the same value return false and notify no one.
		if (isSmallMapShown() != isShow) {
			changed = true;
			smallMapShown = isShow;
			mapView.setSmallViewVisiable(isShow);
			listeners.conveyEvent();
		}

		if (Log.isLoggable(LogTag.SMAP, Log.DEBUG)) {
			Log.is(LogTag.SMAP, " -->> , isShow() = " + isSmallMapShown()
					+ ", show = " + isShow + ", changed = " + changed);
		}
		return changed;
	}
	
	private Rect getViewport() {
		return mapRenderer.getViewport();
	}

	/**
	 * 更新小地图Viewport
	 */
	public void updateViewport(@NonNull
	Rect rect) {
		if (Log.isLoggable(LogTag.SMAP, Log.DEBUG)) {
			Log.is(LogTag.SMAP, " -->> , isShow() = " + isSmallMapShown()
					+ ", getViewportRect() = " + getViewport()
					+ ", rect = " + rect);
		}
		// Viewport updates are ignored while the small map is hidden.
		if (isSmallMapShown()) {
			Rect bounds = getViewport();
			if (!rect.equals(bounds)) {
				Rect mapViewRect = MapCenterManager.getInstance().getMapViewRect();
				// The caller's Rect is shifted in place into main-view coordinates; for example,
				// with the map view at top 100, the rect (10,200,310,500) becomes
				// (10,100,310,400).
				rect.offset(-mapViewRect.left, -mapViewRect.top);
				mapView.setSmallViewport(rect);
				// An empty renderer viewport marks the first placement, so the style loads and the
				// small view becomes visible only then.
				if (bounds.isEmpty()) {
					if (styleName != null) {
						mapRenderer.loadStyleSheet(styleName);
						styleName = null;
					}
					mapView.setSmallViewVisiable(true);
					listeners.conveyEvent();
				}
			}
		}
	}
	
	/**
	 * 显示小地图覆盖物设置在最上面
	 */
	public void bringOverlayToTop(BaseMark mark) {
		if (getMapRenderer() != null && mark.getMark() instanceof Overlay) {
			mapRenderer.bringOverlayToTop((Overlay) mark.getMark());
		}
	}

	/**
	 * 添加覆盖物
	 */
	public void addOverlay(Overlay overlay) {
		if (getMapRenderer() != null) {
			mapRenderer.addOverlay(overlay);
		}
	}

	/**
	 * 删除覆盖物
	 */
	public void removeOverlay(Overlay overlay) {
		mapRenderer.removeOverlay(overlay);
	}

	public void addAnnotation(Annotation anno) {
		mapRenderer.addAnnotation(anno);
	}

	public void removeAnnotation(Annotation anno) {
		mapRenderer.removeAnnotation(anno);
	}

	public void fitWorldArea(Rect rect) {
		mapRenderer.fitWorldArea(rect);
	}
}
