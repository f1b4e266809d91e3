/*
 * Mutable input for one route request. Travel mode and bus preference default to CAR and FAST, and
 * the points and candidate lists start null. getPoiArray packs whichever points are set into an
 * array with no gaps; the other methods are plain accessors.
 */
package com.ellaza.android.mapbarmap.route.bean;

import com.ellaza.android.mapbarmap.pojo.POIObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次路线规划的输入：出行方式、公交偏好、起点、终点、最多三个途经点，以及起终点的候选列表。
 */
public class RouteBean {

	/** 出行方式：驾车、公交、步行 */
	public enum WayType {
		CAR, BUS, WALK
	}

	/** 公交偏好：较快捷、少换乘、少步行 */
	public enum BusType {
		FAST, LAST_CHANGE, LAST_WALK
	}

	private WayType wayType = WayType.CAR;
	private BusType busType = BusType.FAST;
	private POIObject startPoi;
	private POIObject endPoi;
	private POIObject midPoi1;
	private POIObject midPoi2;
	private POIObject midPoi3;
	/**
	 * Candidate points for the start and end. They are null until set, and this class never fills
	 * them.
	 */
	private List<POIObject> startPoiList;
	private List<POIObject> endPoiList;

	/**
	 * 已设置的点：起点、终点、途经点依次排列，未设置的不占位置。
	 */
	public POIObject[] getPoiArray() {
		// Fixed order is start, end, mid1, mid2, mid3, with nulls skipped. For example, with only
		// startPoi and midPoi2 set, the result is [startPoi, midPoi2] of length 2, so an index no
		// longer tells which slot a point came from.
		List<POIObject> list = new ArrayList<POIObject>();
		for (POIObject p : new POIObject[] { startPoi, endPoi, midPoi1, midPoi2, midPoi3 }) {
			if (p != null) {
				list.add(p);
			}
		}
		// With nothing set, the result is an empty array, not null.
		return list.toArray(new POIObject[list.size()]);
	}

	public WayType getWayType() {
		return wayType;
	}

	public void setWayType(WayType wayType) {
		this.wayType = wayType;
	}

	public BusType getBusType() {
		return busType;
	}

	public void setBusType(BusType busType) {
		this.busType = busType;
	}

	public POIObject getStartPoi() {
		return startPoi;
	}

	public void setStartPoi(POIObject startPoi) {
		this.startPoi = startPoi;
	}

	public POIObject getEndPoi() {
		return endPoi;
	}

	public void setEndPoi(POIObject endPoi) {
		this.endPoi = endPoi;
	}

	public POIObject getMidPoi1() {
		return midPoi1;
	}

	public void setMidPoi1(POIObject midPoi1) {
		this.midPoi1 = midPoi1;
	}

	public POIObject getMidPoi2() {
		return midPoi2;
	}

	public void setMidPoi2(POIObject midPoi2) {
		this.midPoi2 = midPoi2;
	}

	public POIObject getMidPoi3() {
		return midPoi3;
	}

	public void setMidPoi3(POIObject midPoi3) {
		this.midPoi3 = midPoi3;
	}

	public List<POIObject> getStartPoiList() {
		return startPoiList;
	}

	public void setStartPoiList(List<POIObject> startPoiList) {
		this.startPoiList = startPoiList;
	}

	public List<POIObject> getEndPoiList() {
		return endPoiList;
	}

	public void setEndPoiList(List<POIObject> endPoiList) {
		this.endPoiList = endPoiList;
	}
}
