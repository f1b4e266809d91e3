/*
 * Holds one highway sign item converted from an engine guide item. The constructor maps the
 * engine's numeric type onto HighWayGuideType and copies the name and both distances, and the
 * getters expose them for display. Several getter pairs return the same field, so either name
 * gives the same value. Facility, brand and road number data are not filled from the engine item
 * and keep their fixed defaults.
 */
package com.ellaza.android.manager.bean;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.navi.HighwayGuideItem;

/**
 * 高速路牌的一项：出口、方向、服务区、停车区或收费站
 */
public class HighwayGuideInfo {

	/**
	 * 路牌类型，对应引擎的类型 1～5。子类型：1 服务设施（绿底），2 出口，3 收费站
	 */
	public enum HighWayGuideType {
		/** 出口 */
		EXIT(1, 2),
		/** 方向 */
		DIRECTION(2, 2),
		/** 服务区 */
		SA(3, 1),
		/** 停车区 */
		PA(4, 1),
		/** 收费站 */
		TOLL(5, 3);

		/**
		 * The engine's numeric type, 1 to 5, matched by valueOfEngineType.
		 */
		private final int engineType;
		private final int subType;

		HighWayGuideType(int engineType, int subType) {
			this.engineType = engineType;
			this.subType = subType;
		}

		/**
		 * Tests the display group. SA and PA share sub-type 1, so isSubType(1) is true for both.
		 */
		public boolean isSubType(int subType) {
			return this.subType == subType;
		}

		/**
		 * Searches the constants one by one. An engine type with no match, such as 0 or 7, falls
		 * back to DIRECTION rather than returning null.
		 */
		static HighWayGuideType valueOfEngineType(int engineType) {
			for (HighWayGuideType type : values()) {
				if (type.engineType == engineType) {
					return type;
				}
			}
			return DIRECTION;
		}
	}

	private final HighWayGuideType type;
	/** 名称 */
	private final String name;
	/** 到当前位置的距离（米） */
	private final int distance;
	/** 到路线起点的距离（米），同一项在导航中不变 */
	private final int absDistance;
	/** 服务设施，负数表示没有（引擎路牌项不带设施信息） */
	private final int facilityFlags = -1;
	/** 加油站品牌，负数表示没有 */
	private final int brandFlags = -1;
	/** 道路编号（引擎路牌项不带） */
	private final HighwayService[] services = null;

	public HighwayGuideInfo(HighwayGuideItem item) {
		this.type = HighWayGuideType.valueOfEngineType(item.type);
		this.name = item.name;
		this.distance = item.distance;
		this.absDistance = item.absDistance;
	}

	/**
	 * 同一路牌项在多次刷新中的标识
	 */
	public String getId() {
		// Joins type, absolute distance and name, for example "SA:52000:name". The distance to the
		// current position is left out because it changes on every refresh.
		return type + ":" + absDistance + ":" + name;
	}

	public HighWayGuideType getType() {
		return type;
	}

	public HighWayGuideType getGuideType() {
		return type;
	}

	/**
	 * 距离文字
	 */
	public String getDistance() {
		return GISUtils.formatDistance(distance, GISUtils.DistanceUnit.CN);
	}

	public String getExtraInfo() {
		return name;
	}

	public String getGuideInfo() {
		return name;
	}

	public int getFacilityFlags() {
		return facilityFlags;
	}

	public int getFacilityInfo() {
		return facilityFlags;
	}

	public int getBrandFlags() {
		return brandFlags;
	}

	public int getGasStationBrand() {
		return brandFlags;
	}

	public HighwayService[] getServices() {
		return services;
	}

	@Override
	public String toString() {
		return "HighwayGuideInfo{" + type + ", " + name + ", " + distance + "m}";
	}
}
