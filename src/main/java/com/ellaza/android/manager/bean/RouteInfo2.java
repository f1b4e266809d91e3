/*
 * Wraps one route from route calculation together with its start, end and via points. It collects
 * summary figures, shape points, steps, details and city restrictions that the calculation code
 * sets afterwards. The constructor seeds length, estimated time and bounding box from the engine
 * route, and later setters override them. Many getters are aliases that return the same field
 * under another name. detailState records how far the detail data has been filled and refreshed.
 */
package com.ellaza.android.manager.bean;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.CityRestriction;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navi.RoutePlan;

import java.util.ArrayList;

/**
 * 一条算路结果路线的信息：引擎路线、起终点途经点、长度、时间、详情、限行等。
 */
public class RouteInfo2 {

	/** 算路时的起点、终点、途经点 */
	private RoutePoisInfo poisInfo;
	/** 引擎路线 */
	private RouteBase routeBase;

	/**
	 * Road names along the route, returned by getPathway.
	 */
	private String description;
	/** 路线长度（米） */
	private int length;
	/** 拥堵路段长度（米） */
	private int tmcStateLength;
	/** 收费（元） */
	private int tollCharge;
	/** 路线特征，如“推荐”“距离短” */
	private String routeTrait;
	/**
	 * Returned by getSummary.
	 */
	private int trafficLightNumber;
	/** 预计用时（秒） */
	private int estimatedTime;
	/**
	 * Returned by getNodeCount.
	 */
	private int segmentNumber;
	/**
	 * Seeded from the engine route in the constructor and returned by getBounds.
	 */
	private Rect boundingBox;
	/** 每个路段最后一个点 */
	private ArrayList<Point> segmentEndPoints = new ArrayList<Point>();
	/** 每个路段的形状点 */
	private ArrayList<Point[]> segmentPoints = new ArrayList<Point[]>();
	/** 每个转向步骤的位置 */
	private ArrayList<Point> stepPoints = new ArrayList<Point>();
	/**
	 * Null until setCityRestrictions is called, unlike the list fields, which start empty.
	 */
	private ArrayList<CityRestriction> cityRestrictions;
	/**
	 * Read only by toString in this class.
	 */
	private int detailItemNumber;
	private ArrayList<RouteDetailItem> detailItems = new ArrayList<RouteDetailItem>();
	private ArrayList<RouteStep> routeSteps = new ArrayList<RouteStep>();
	/**
	 * 详情状态：0 未加载；1 详情已填充；2 路线列表已刷新；3 详情列表已刷新
	 */
	private int detailState;

	/**
	 * routeBase must not be null because its length, time and bounds are read here. poisInfo may
	 * be null, which the POI getters handle.
	 */
	public RouteInfo2(RoutePoisInfo poisInfo, RouteBase routeBase) {
		this.poisInfo = poisInfo;
		this.routeBase = routeBase;
		// 路线概要先取自引擎路线，算路结果会再逐项设置
		this.length = routeBase.getLength();
		this.estimatedTime = routeBase.getEstimatedTime();
		this.boundingBox = routeBase.getBoundingBox();
	}

	public RouteBase getRouteBase() {
		return routeBase;
	}

	public RouteBase getRoute() {
		return routeBase;
	}

	/**
	 * 路线标识，同一引擎路线的不同包装有相同的标识
	 */
	public long getRouteId() {
		return routeBase.getRouteBase();
	}

	public RoutePlan getRoutePlan() {
		return routeBase.getPlan();
	}

	public RoutePoisInfo getRoutePoisInfo() {
		return poisInfo;
	}

	public RoutePoisInfo getRoutePois() {
		return poisInfo;
	}

	/**
	 * Returns null when no POI info was given. isSamePoi treats that as equal only to another
	 * null.
	 */
	public Poi getStartPoi() {
		return poisInfo == null ? null : poisInfo.getStartPoi();
	}

	public Poi getEndPoi() {
		return poisInfo == null ? null : poisInfo.getEndPoi();
	}

	public Poi getStartPoint() {
		return getStartPoi();
	}

	public Poi getEndPoint() {
		return getEndPoi();
	}

	/**
	 * 途经点
	 */
	public ArrayList<Poi> getPois() {
		// With no POI info a new empty list is returned, so callers can iterate without a null
		// check. Adding to that list does not change this route.
		return poisInfo == null ? new ArrayList<Poi>() : poisInfo.getViaPois();
	}

	/**
	 * 是否与给定路线相同。
	 *
	 * @param onlyEnds 仅比较起点和终点，不比较途经点
	 */
	public boolean isSameRoute(RouteInfo2 other, boolean onlyEnds) {
		if (other == null) {
			return false;
		}
		if (other == this) {
			return true;
		}
		// Each end is compared with its own counterpart, so a route from A to B never matches one
		// from B to A.
		if (!isSamePoi(getStartPoi(), other.getStartPoi()) || !isSamePoi(getEndPoi(), other.getEndPoi())) {
			return false;
		}
		// With onlyEnds the route id and via points are skipped, so two different routes between
		// the same ends count as the same.
		if (onlyEnds) {
			return true;
		}
		// When via points are compared, the engine route id must also match.
		if (getRouteId() != other.getRouteId()) {
			return false;
		}
		ArrayList<Poi> vias = getPois();
		ArrayList<Poi> otherVias = other.getPois();
		// Via points must match in count and in order: [X, Y] differs from [Y, X].
		if (vias.size() != otherVias.size()) {
			return false;
		}
		for (int i = 0; i < vias.size(); i++) {
			if (!isSamePoi(vias.get(i), otherVias.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Two nulls are equal and exactly one null is not. Otherwise two POIs match when their
	 * generated keys are equal, so two separate Poi objects for the same place compare equal.
	 */
	private static boolean isSamePoi(Poi a, Poi b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.generateKey().equals(b.generateKey());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 途经道路
	 */
	public String getPathway() {
		return description;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public int getDistance() {
		return length;
	}

	public int getTotalDistance() {
		return length;
	}

	public void setTmcStateLength(int tmcStateLength) {
		this.tmcStateLength = tmcStateLength;
	}

	public void setTollCharge(int tollCharge) {
		this.tollCharge = tollCharge;
	}

	/**
	 * 收费（元）
	 */
	public int getRemark() {
		return tollCharge;
	}

	public void setRouteTrait(String routeTrait) {
		this.routeTrait = routeTrait;
	}

	/**
	 * 路线标签（路线特征）
	 */
	public String getLabel() {
		return routeTrait;
	}

	public void setTrafficLightNumber(int trafficLightNumber) {
		this.trafficLightNumber = trafficLightNumber;
	}

	/**
	 * 红绿灯个数
	 */
	public int getSummary() {
		return trafficLightNumber;
	}

	public void setEstimatedTime(int estimatedTime) {
		this.estimatedTime = estimatedTime;
	}

	public int getDuration() {
		return estimatedTime;
	}

	public int getTime() {
		return estimatedTime;
	}

	public int getTotalTime() {
		return estimatedTime;
	}

	public int getRemainingTime() {
		return estimatedTime;
	}

	public int getSurplusTime() {
		return estimatedTime;
	}

	public void setSegmentNumber(int segmentNumber) {
		this.segmentNumber = segmentNumber;
	}

	public int getNodeCount() {
		return segmentNumber;
	}

	public void setBoundingBox(Rect boundingBox) {
		this.boundingBox = boundingBox;
	}

	public Rect getBounds() {
		return boundingBox;
	}

	/**
	 * Appends only. Nothing in this class clears the list, so repeated calls accumulate points.
	 */
	public void addSegmentEndPoint(Point point) {
		segmentEndPoints.add(point);
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show here too.
	 */
	public void setSegmentPoints(ArrayList<Point[]> segmentPoints) {
		this.segmentPoints = segmentPoints;
	}

	/**
	 * 各路段的形状点
	 */
	public ArrayList<Point[]> getRoutePoints() {
		return segmentPoints;
	}

	public ArrayList<Point[]> getShapes() {
		return segmentPoints;
	}

	public void setStepPoints(ArrayList<Point> stepPoints) {
		this.stepPoints = stepPoints;
	}

	/**
	 * 各转向步骤的位置，与 {@link #getRouteSteps()} 一一对应
	 */
	public ArrayList<Point> getSegmentPoints() {
		return stepPoints;
	}

	public void setCityRestrictions(ArrayList<CityRestriction> cityRestrictions) {
		this.cityRestrictions = cityRestrictions;
	}

	public ArrayList<CityRestriction> getCityRestrictions() {
		return cityRestrictions;
	}

	public void setDetailItemNumber(int detailItemNumber) {
		this.detailItemNumber = detailItemNumber;
	}

	public void setDetailItems(ArrayList<RouteDetailItem> detailItems) {
		this.detailItems = detailItems;
	}

	public ArrayList<RouteDetailItem> getRouteDetailItems() {
		return detailItems;
	}

	public void setRouteSteps(ArrayList<RouteStep> routeSteps) {
		this.routeSteps = routeSteps;
	}

	public ArrayList<RouteStep> getRouteSteps() {
		return routeSteps;
	}

	/**
	 * setDetailState, setFillState and setDetailType all write the one field that getDetailType
	 * and isSegmentFilled read.
	 */
	public void setDetailState(int detailState) {
		this.detailState = detailState;
	}

	public void setFillState(int state) {
		this.detailState = state;
	}

	public void setDetailType(int type) {
		this.detailState = type;
	}

	public int getDetailType() {
		return detailState;
	}

	/**
	 * 详情已填充、尚未刷新到路线列表
	 */
	public boolean isSegmentFilled() {
		// True only for state 1; states 0, 2 and 3 give false.
		return detailState == 1;
	}

	@Override
	public String toString() {
		return "RouteInfo2{" +
				"routeBase=" + routeBase +
				", length=" + length +
				", estimatedTime=" + estimatedTime +
				", routeTrait='" + routeTrait + '\'' +
				", segmentNumber=" + segmentNumber +
				", detailItemNumber=" + detailItemNumber +
				", tmcStateLength=" + tmcStateLength +
				'}';
	}

	/**
	 * 路线中的一个转向步骤
	 */
	public static class RouteStep {
		/** 转向图标 */
		private int turnType;
		/**
		 * Returned by both getDescription and getName.
		 */
		private String description;
		private int index;
		private Point position;

		public RouteStep(int turnType, String description) {
			this.turnType = turnType;
			this.description = description;
		}

		public int getTurnType() {
			return turnType;
		}

		public String getDescription() {
			return description;
		}

		public String getName() {
			return description;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setPosition(Point position) {
			this.position = position;
		}
	}
}
