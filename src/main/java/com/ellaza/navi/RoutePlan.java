/*
 * Wraps a native route-plan object held as a long handle. Java code can edit an ordered list of
 * destination slots (slot 0 is the start, the last slot the end, anything between a waypoint), set
 * preferences, transport mode, vehicle data and restriction switches, and verify, save or load the
 * plan. Each public method that reaches native code first checks the handle for 0; on 0 it does
 * nothing or returns 0, false or null. The start, end and waypoint helpers turn role-based edits
 * into slot indices on top of the index-based destination calls.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.PoiFavorite;

// 路线规划
public class RoutePlan {
	
	private static final String TAG = "[RoutePlan]";
	
	public class ErrorCode {
		public static final int none = 0;
		public static final int incomplete = 1;					// 路线不完整
		public static final int noRoadAroundStartPoint = 2;		// 起点周围无路
		public static final int noRoadAroundEndPoint = 3;		// 终点周围无路
		public static final int noRoadAroundViaPoint = 4;		// 途经点周围无路
		public static final int startEndTooNear = 5;			// 起点终点距离太近
		public static final int startViaTooNear = 6;			// 起点途经点距离太近
		public static final int endStartTooNear = 7;			// 终点起点距离太近
		public static final int endViaTooNear = 8;				// 终点途经点距离太近
		public static final int viaStartTooNear = 9;			// 途经点起点距离太近
		public static final int viaEndTooNear = 10;				// 途经点终点距离太近
		public static final int viaViaTooNear = 11;				// 途经点间距离太近
	}
	
	/**
	 * Each value is a single bit, so flags combine with bitwise OR; avoidToll | avoidTunnel gives
	 * 256 + 1024 = 1280, which setRoutePreference passes on unchanged.
	 */
	public class RoutePreference {
		public static final int none = 0;
		public static final int preferShortRoute = 1;
		public static final int preferHighway = 2;
		public static final int avoidSailingRoute = 512;	// 避开渡轮
		public static final int avoidToll = 256;			// 避开收费
		public static final int avoidTunnel = 1024;			// 避开隧道
		public static final int avoidHighway = 2048;		// 避开高速
		public static final int avoidUrbanExpy = 4096;		// 避开城区快速路
		public static final int avoidElevatedRoad = 8192;	// 避开高架
		public static final int avoidUnpaved = 16384;		// 避开非铺装道路
		public static final int avoidCongestion = 16777216; // 避开拥堵
		public static final int avoidEvents = 33554432;		// 避开突发事件
		public static final int noTrafficLightCost = 67108864;	// 不计算红绿灯
	}
	
	public class TransportationType {
		public static final int car = 0;
		public static final int walk = 1;
	}
	
	/**
	 * Like the other restriction switches, a call on a zero handle is dropped, and the matching
	 * getter then reports false.
	 */
	public void enablePhysicalRestriction(boolean enabled) {
		if (mRoutePlan != 0) {
			nativeEnablePhysicalRestriction(mRoutePlan, enabled);
		}
	}
	
	public boolean isPhysicalRestrictionEnabled() {
		boolean ret = false;
		if (mRoutePlan != 0) {
			ret = nativeIsPhysicalRestrictionEnabled(mRoutePlan);
		} else {
			Logger.d(4, TAG, "isConditionRestrictionEnabled mRoutePlan is 0L");
		}
		return ret;
	}
	
	public void enableTimeCondition(boolean enabled) {
		if (mRoutePlan != 0) {
			nativeEnableTimeCondition(mRoutePlan, enabled);
		}
	}
	
	public boolean isTimeConditionEnabled() {
		boolean ret = false;
		if (mRoutePlan != 0) {
			ret = nativeIsTimeConditionEnabled(mRoutePlan);
		} else {
			Logger.d(4, TAG, "isTimeConditionEnabled mRoutePlan is 0L");
		}
		return ret;
	}
	
	public void enableRegulationCondition(boolean enabled) {
		if (mRoutePlan != 0) {
			nativeEnableRegulationCondition(mRoutePlan, enabled);
		}
	}
	
	public boolean isRegulationConditionEnabled() {
		boolean ret = false;
		if (mRoutePlan != 0) {
			ret = nativeIsRegulationConditionEnabled(mRoutePlan);
		} else {
			Logger.d(4, TAG, "isRegulationConditionEnabled mRoutePlan is 0L");
		}
		return ret;
	}
	
	/**
	 * Allocates a fresh native plan and marks it owned, so finalize will free it.
	 */
	public RoutePlan() {
		mRoutePlan = nativeCreate();
		mCreated = true;
	}

	/**
	 * Wraps an existing handle without owning it: mCreated stays false, so finalize zeroes the
	 * field but never calls nativeCleanup.
	 */
	private RoutePlan(long routePlan) {
		mRoutePlan = routePlan;
		mCreated = false;
	}

	/**
	 * Owns the handle returned by nativeCopy; a null source throws NullPointerException at
	 * getRoutePlan.
	 */
	public RoutePlan(RoutePlan routePlan) {
		mRoutePlan = nativeCopy(routePlan.getRoutePlan());
		mCreated = true;
	}

	public RoutePlan(String strFile) {
		mRoutePlan = nativeCreateWithFile(strFile);
		mCreated = true;
	}

	public long getRoutePlan() {
		return mRoutePlan;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (mRoutePlan ^ (mRoutePlan >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoutePlan other = (RoutePlan) obj;
		if (mRoutePlan != other.mRoutePlan)
			return false;
		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (mRoutePlan != 0) {
				if (mCreated) {
					RoutePlan.nativeCleanup(mRoutePlan);
					mCreated = false;
				}
				mRoutePlan = 0;
			}
		} finally {
			super.finalize();
		}
	}

	// 设置起点朝向
	public void setOrigionOrientation(short degree) {
		if (mRoutePlan != 0) {
			nativeSetOrigionOrientation(mRoutePlan, degree);
		}
	}

	// 获取起点朝向
	public int getOrigionOrientation() {
		return mRoutePlan != 0 ? nativeGetOrigionOrientation(mRoutePlan) : 0;
	}

	// 获取终点个数
	public int getDestinationNum() {
		return mRoutePlan != 0 ? nativeGetDestinationNum(mRoutePlan) : 0;
	}

	// 获取终点信息
	public PoiFavorite getDestination(int nIndex) {
		// The index runs over all slots, start included; a zero handle gives null.
		return mRoutePlan != 0 ? nativeGetDestination(mRoutePlan, nIndex)
				: null;
	}

	// 设置终点/经由点
	// @nIndex: 0~n-1
	public void setDestination(int nIndex, PoiFavorite info) {
		if (mRoutePlan != 0) {
			// Flattens the PoiFavorite into primitives and strings; a null info, pos or displayPos
			// throws NullPointerException here, but only when the handle is non-zero.
			nativeSetDestination(mRoutePlan, nIndex, info.type, info.pos.x,
					info.pos.y, info.displayPos.x, info.displayPos.y,
					info.poiId, info.childPoiNum, info.name, info.address,
					info.phoneNumber, info.regionName, info.typeName);
		}
	}

	// 插入终点/经由点
	// @nIndex：插入后info所在的位置
	public void insertDestination(int nIndex, PoiFavorite info) {
		if (mRoutePlan != 0) {
			nativeInsertDestination(mRoutePlan, nIndex, info.type, info.pos.x,
					info.pos.y, info.displayPos.x, info.displayPos.y,
					info.poiId, info.childPoiNum, info.name, info.address,
					info.phoneNumber, info.regionName, info.typeName);
		}
	}

	// 尾部追加终点/经由点
	public void addDestination(PoiFavorite info) {
		if (mRoutePlan != 0) {
			// Inserting at the current count appends: with 2 slots the entry lands at index 2.
			insertDestination(getDestinationNum(), info);
		}
	}

	// 删除终点/经由点
	public void removeDestination(int nIndex) {
		if (mRoutePlan != 0) {
			nativeRemoveDestination(mRoutePlan, nIndex);
		}
	}

	// 删除所有终点/经由点
	public void clearDestinations() {
		if (mRoutePlan != 0) {
			nativeClearDestination(mRoutePlan);
		}
	}
	
	// 交换终点/经由点
	public void swapDestinations(int nFirstIndex, int nSecondIndex) {
		if (mRoutePlan != 0) {
			nativeSwapDestinations(mRoutePlan, nFirstIndex, nSecondIndex);
		}
	}

	//用GPS位置更新路线起点
	public void updateStartPointByGps() {
		if(mRoutePlan != 0) {
			nativeUpdateStartPointByGps(mRoutePlan);
		}
	}

	// 校验路线
	public int verify(int nOptions) {
		// A zero handle returns 0, the same value as ErrorCode.none.
		return mRoutePlan != 0 ? nativeVerify(mRoutePlan, nOptions) : 0;
	}

	public boolean save(String strFile) {
		return mRoutePlan != 0 ? nativeSave(mRoutePlan, strFile) : false;
	}
	
	public boolean load(String strFile) {
		boolean ret = false;
		if (mRoutePlan != 0) {
			// The handle is replaced by whatever the native load returns; if that is 0, every
			// later call is a no-op and finalize skips cleanup, while mCreated keeps its old
			// value.
			mRoutePlan = nativeLoadWithFile(mRoutePlan, strFile);
			if (mRoutePlan != 0) {
				ret = true;
			}
		}
		return ret;
	}

	public void setStartPoint(PoiFavorite info) {
		// An empty plan gets its first slot by appending; otherwise slot 0 is overwritten, so the
		// other slots do not shift.
		if (getDestinationNum() == 0) {
			addDestination(info);
		} else {
			setDestination(0, info);
		}
	}

	public boolean setEndPoint(PoiFavorite info) {
		boolean ret = false;
		int nNum = getDestinationNum();
		// Needs a start first: with 0 slots it returns false. With 1 slot the end is appended;
		// otherwise the last slot is overwritten, e.g. 3 slots writes index 2.
		if (nNum >= 1) {
			ret = true;
			if (nNum == 1) {
				addDestination(info);
			} else {
				setDestination(nNum-1, info);
			}
		}
		return ret;
	}

	public boolean addWayPoint(PoiFavorite info) {
		boolean ret = false;
		int nNum = getDestinationNum();
		// Needs start and end; the waypoint goes just before the end, e.g. 2 slots inserts at
		// index 1. Only a count of exactly 5 is refused.
		if (nNum >= 2 && nNum != 5) {
			ret = true;
			insertDestination(nNum-1, info);
		}
		return ret;
	}

	public boolean setWayPoint(int index, PoiFavorite info) {
		boolean ret = false;
		int nNum = getDestinationNum();
		// The waypoint index sits one past the start slot. It must be below the waypoint count and
		// at most 2, e.g. 4 slots allow 0 and 1, written to slots 1 and 2.
		if (index >= 0 && (nNum > 2 && index <= 2) && index < nNum-2) {
			ret = true;
			setDestination(index+1, info);
		}
		return ret;
	}

	public int getWayPointNumber() {
		int nNum = getDestinationNum();
		// Start and end are not counted, so 0 to 2 slots yield 0.
		return nNum > 2 ? nNum - 2 : 0;
	}

	public boolean removeWayPoint(int index) {
		boolean ret = false;
		int nNum = getDestinationNum();
		// Same index rule as setWayPoint, removing slot index+1.
		if (index >= 0 && (nNum > 2 && index <= 2) && index < nNum-2) {
			ret = true;
			removeDestination(index+1);
		}
		return ret;
	}

	public void removeAllWayPoint() {
		int nNum = getDestinationNum();
		if (nNum > 2) {
			// Calls removeDestination(1) nNum-2 times; 5 slots give limit 4 and three calls. The
			// count is read once, before the loop.
			int limit = nNum - 1;
			for (int i = 1; i < limit; ++i) {
				removeDestination(1);
			}
		}
	}

	public boolean hasStartPoint() {
		return getDestinationNum() >= 1;
	}

	public boolean hasDestinationPoint() {
		return getDestinationNum() >= 2;
	}

	// 设置路线规划偏好
	public void setRoutePreference(int routePref) {
		if (mRoutePlan != 0) {
			nativeSetRoutePreference(mRoutePlan, routePref);
		}
	}

	// 获取路线规划偏好
	public int getRoutePreference() {
		return mRoutePlan != 0 ? nativeGetRoutePreference(mRoutePlan) : 0;
	}
	
	// 添加路线规划偏好
	public int addRoutePreference(int routePreference) {
		return mRoutePlan != 0 ? nativeAddRoutePreference(mRoutePlan, routePreference) : 0;
	}
	
	// 设置行进方式，0-车、1-步行
	public void setTransportationType(int transType) {
		if (mRoutePlan != 0) {
			nativeSetTransportationType(mRoutePlan, transType);
		}
	}
	
	// 获取行进方式
	public int getTransportationType() {
		// A zero handle returns 0, which equals TransportationType.car.
		return mRoutePlan != 0 ? nativeGetTransportationType(mRoutePlan) : 0;
	}

    public void setVehicleInfo(VehicleInfo vehicleInfo) {
    	if (mRoutePlan != 0) {
    		// A null vehicleInfo throws NullPointerException when the handle is non-zero.
    		nativeSetVehicleInfo(mRoutePlan,
    				vehicleInfo.height,
    				vehicleInfo.width,
    				vehicleInfo.payload,
    				vehicleInfo.axelWeight,
    				vehicleInfo.axelCount,
    				vehicleInfo.purpose,
    				vehicleInfo.hasPassport,
    				vehicleInfo.seatNum,
    				vehicleInfo.truckLoadType,
    				vehicleInfo.truckType,
    				vehicleInfo.truckFunction,
    				vehicleInfo.energyType,
    				vehicleInfo.emissionStandard,
    				vehicleInfo.plateNumber,
    				vehicleInfo.plateColor,
    				vehicleInfo.isTemporaryPlate);
    	}
    }

    public VehicleInfo getVehicleInfo() {
    	return mRoutePlan != 0 ? nativeGetVehicleInfo(mRoutePlan) : null;
    }
    
	// private for native
	private long mRoutePlan = 0;

	/**
	 * True when this instance got its handle from nativeCreate, nativeCopy or
	 * nativeCreateWithFile; finalize frees the native plan only then.
	 */
	private boolean mCreated = false;

	private static native long nativeCreate();

	private static native long nativeCreateWithFile(String strFile);

	private static native void nativeCleanup(long routePlan);

	private static native void nativeSetOrigionOrientation(long routePlan,
			short degree);

	private static native short nativeGetOrigionOrientation(long routePlan);

	private static native long nativeCopy(long routePlan);

	private static native boolean nativeIsFull(long routePlan);

	private static native int nativeGetDestinationNum(long routePlan);

	private static native PoiFavorite nativeGetDestination(long routePlan,
			int nIndex);

	private static native void nativeSetDestination(long routePlan, int nIndex,
			int type, int nMC2XGL, int nMC2YGL, int nMC2XDisp, int nMC2YDisp,
			long poiId, int childPoiNum, String name, String address,
			String phoneNumber, String regionName, String typeName);

	private static native void nativeInsertDestination(long routePlan,
			int nIndex, int type, int nMC2XGL, int nMC2YGL, int nMC2XDisp,
			int nMC2YDisp, long poiId, int childPoiNum, String name,
			String address, String phoneNumber, String regionName,
			String typeName);
	
	private static native void nativeRemoveDestination(long routePlan, int nIndex);

	private static native void nativeClearDestination(long routePlan);
	
	private static native void nativeSwapDestinations(long routePlan, int nIndex1, int nIndex2);

	private static native void nativeUpdateStartPointByGps(long routePlan);
	
	// native for route verification
	private static native int nativeVerify(long routePlan, int nVerifyMode);

	private static native boolean nativeSave(long routePlan, String strFile);

	private static native long nativeLoadWithFile(long routePlan, String strFile);
	
	private static native int nativeGetRule(long routePlan);

	private static native void nativeSetRoutePreference(long routePlan, int routePref);
	
	private static native int nativeGetRoutePreference(long routePlan);
	
	private static native int nativeAddRoutePreference(long routePlan, int routePreference);
	
	private static native void nativeSetTransportationType(long routePlan, int transType);
	
	private static native int nativeGetTransportationType(long routePlan);

	private static native void nativeSetVehicleInfo(long routePlan,
			float height,
			float width,
			int payload,
			int axelWeight,
			int axelCount,
			int purpose,
			boolean hasPassport,
			int seatNum,
			int truckLoadType,
			int truckType,
			int truckFunction,
			int energyType,
			int emissionStandard,
			String plateNumber,
			int plateColor,
			boolean isTemporaryPlate);

	private static native VehicleInfo nativeGetVehicleInfo(long routePlan);
	
	private static native void nativeEnablePhysicalRestriction(long routePlan, boolean enabled);
	
	private static native boolean nativeIsPhysicalRestrictionEnabled(long routePlan);
	
	private static native void nativeEnableTimeCondition(long routePlan, boolean enabled);
	
	private static native boolean nativeIsTimeConditionEnabled(long routePlan);
	
	private static native void nativeEnableRegulationCondition(long routePlan, boolean enabled);
	
	private static native boolean nativeIsRegulationConditionEnabled(long routePlan);
}
