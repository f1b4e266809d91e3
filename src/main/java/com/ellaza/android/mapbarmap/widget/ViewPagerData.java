/*
 * Mutable holder for one ViewPagerWidget page: route start and end, current position and distance,
 * a direction image id, and a map point's index and price. Each field is read and written through
 * plain getters and setters.
 */
package com.ellaza.android.mapbarmap.widget;

/**
 * @ClassName ViewPagerData
 * @Description ViewPagerWidget为单位存储的数据维护对象
 * 
 */
public class ViewPagerData {
	private String routeStart; // 路线的起点
	private String routeEnd; // 路线的终点
	private int curDistance; // 距离
	private String curPosition;
	private int directionImageId; // 方向图标
	private String mapPoiIndex;  // item索引
	private String mapPoiPrice; // 价格
	public String getMapPoiIndex() {
		return mapPoiIndex;
	}
	public void setMapPoiIndex(String mapPoiIndex) {
		this.mapPoiIndex = mapPoiIndex;
	}
	public String getMapPoiPrice() {
		return mapPoiPrice;
	}
	public void setMapPoiPrice(String mapPoiPrice) {
		this.mapPoiPrice = mapPoiPrice;
	}
	public ViewPagerData() {
	}

	/**
	 * Sets four fields only; curDistance stays 0, and the map point index and price stay null
	 * until their setters run.
	 */
	public ViewPagerData(final String routeStart, final String routeEnd,
			final String curPosition, final int directionImageId) {
		this.routeStart = routeStart;
		this.routeEnd = routeEnd;
		this.curPosition = curPosition;
		this.directionImageId = directionImageId;
	}

	public String getRouteStart() {
		return routeStart;
	}

	public void setRouteStart(final String routeStart) {
		this.routeStart = routeStart;
	}

	public String getRouteEnd() {
		return routeEnd;
	}

	public void setRouteEnd(final String routeEnd) {
		this.routeEnd = routeEnd;
	}

	public int getCurDistance() {
		return curDistance;
	}

	public void setCurDistance(int curDistance) {
		this.curDistance = curDistance;
	}

	public String getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(final String curPosition) {
		this.curPosition = curPosition;
	}

	public int getDirectionImageId() {
		return directionImageId;
	}

	public void setDirectionImageId(final int directionImageId) {
		this.directionImageId = directionImageId;
	}

	/**
	 * Delegates to Object.toString, so the result is the class name and hash code, not the field
	 * values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
