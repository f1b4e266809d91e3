/*
 * Declares what a map view offers its helpers: size, centre, zoom, configuration, context,
 * overlays, the traffic flag and redraw requests. Nested callbacks cover a tile renderer, its load
 * progress reported through an OnLoadListener, and label events.
 */
package com.ellaza.android.maps;

import android.content.Context;
import android.graphics.Canvas;

import com.ellaza.android.maps.util.TileCache;
import com.ellaza.map.MapLabel;

import java.util.List;
import java.util.Vector;

public interface MapViewBase {
	
	interface Renderer {
		/**
		 * Returns the labels hit at screen point x, y.
		 */
		Vector<MapLabel> checkHitLabels(float x, float y);
		boolean drawMap(Canvas canvas, boolean fullScreen);
		TileCache getMapCache();
		boolean isFinished();
		boolean canCoverCenter();
		void clear();
		void destory();
		void clearTraffic();
		void setOnLoadListener(OnLoadListener onLoadListener);
		void setMapStyle(String style);
	}
	
	interface OnLoadListener {
		/**
		 * Reports whether loaded tiles can cover the map centre.
		 */
		public void onCanCoverCenter(boolean coverCenter);
		public void onInitialized(boolean finished);
	}
	
	interface OnLabelListener {
		public void onLabel(GeoPoint screenPoint, String label, int type);
	}
	
	/**
	 * 请求刷新地图
	 */
	public void postInvalidate();
	
	/**
	 * 是否实时交通
	 */
	public boolean isTraffic();
	
	/**
	 * 获取MapView宽度
	 */
	public int getWidth();
	
	/**
	 * 获取MapView高度
	 */
	public int getHeight();
	
	/**
	 * 获取地图当前中心点坐标
	 * @return 地图中心点坐标
	 */
	public GeoPoint getMapCenter();
	
	/**
	 * 获取地图当前缩放级别
	 * @return 地图缩放级别
	 */
	public int getZoomLevel();
	
	/**
	 * 获取配置信息
	 */
	public MapConfig getMapConfig();
	
	/**
	 * 获取上下文对象
	 */
	public Context getContext();
	
	/**
	 * Raw list of the view's overlays.
	 */
	public List getOverlays();
}
