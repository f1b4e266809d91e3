/*
 * Wraps one native route handle and exposes its length, time, segments, turn descriptions, TMC
 * traffic data, restrictions and tolls by passing the handle to static native calls. A constructor
 * given a non-zero handle adds a native reference and records the wrapper in a static list.
 * release() gives that reference back once and sets the handle to 0; it is reached directly,
 * through releaseAll(), or from finalize(). Every query first checks for a non-zero handle and
 * otherwise returns a default (0, false, null, -1, Type.offline or TmcStyle.normal) without
 * calling native code.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;

import java.util.ArrayList;
import java.util.Iterator;

public class RouteBase {
	private static final String TAG = "[RouteBase]";
	
	/**
	 * Holds strong references to every registered wrapper. release() does not remove entries, so
	 * wrappers stay here, and stay reachable, until releaseAll() clears the list.
	 */
	private static ArrayList<RouteBase> mNeedReleasedRouteBases = new ArrayList<RouteBase>(); 
	private static Object mSynObject = new Object();
	
	private long mRouteBase = 0;
	
	public static final int NO_USE_CURRENT_DISTANCE = 0x7FFFFFFF;
	
	public RouteBase(long routeBase){
		mRouteBase = routeBase;
		// A zero handle is neither reference-counted nor registered, so such a wrapper answers
		// every query with defaults.
		if (routeBase != 0) {
			synchronized (mSynObject) {
				nativeAddRef(routeBase);
				mNeedReleasedRouteBases.add(this);
			}			
		}
	}	
	
	public long getRouteBase(){
		return mRouteBase;
	}
	
	public class Type{
		public static final int offline = 1;
		public static final int online = 2;
	}
	
	public class TmcStyle{
		public static final int normal = 1;
		public static final int weaker = 2;
	}
	
	/**
	 * Equality is by handle value alone, so two wrappers of one native route are equal. After
	 * release every instance has handle 0, so all released instances equal each other.
	 */
	@Override
	public boolean equals(Object obj) {		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RouteBase other = (RouteBase) obj;
		if (mRouteBase != other.mRouteBase)
			return false;
		return true;
	}

	/**
	 * Folds the 64-bit handle into 32 bits: 0x100000002 gives 1 ^ 2 = 3. Because release() sets
	 * the handle to 0, the hash changes to 0, so an instance stored in a hash-based collection can
	 * no longer be found there after release.
	 */
	@Override
	public int hashCode() {
		return (int) (mRouteBase ^ (mRouteBase >>> 32));
	}

	public long getDSegmentIdByIndex(int index){
		if (mRouteBase != 0) {
			return nativeGetDSegmentIdByIndex(mRouteBase, index);
		}
		// Here -1, not 0, marks a missing handle.
		return -1;
	}
	
	/**
	 * Calls release() only if the handle is still set, and super.finalize() runs in the finally
	 * block even if release throws. Registered instances are held by the static list, so they can
	 * be collected only after releaseAll() has cleared it.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			if (mRouteBase != 0) {
				release();
			}
		} 
		finally{
			super.finalize();
		}
	}

	public int getType(){
		if (mRouteBase != 0) {
			return nativeGetType(mRouteBase);
		}		
		// With no handle, the route is reported as offline.
		return Type.offline;
	}
	
	public int getLength(){
		if (mRouteBase != 0) {
			return nativeGetLength(mRouteBase);
		}
		return 0;
	}
	
	public int getEstimatedTime(){
		if (mRouteBase != 0) {
			return nativeGetEstimatedTime(mRouteBase);
		}
		return 0;
	}
	
	public RoutePlan getPlan(){
		if (mRouteBase != 0) {
			return nativeGetPlan(mRouteBase);
		}
		return null;
	}
	
	public int getStartDirection(){
		if (mRouteBase != 0) {
			return nativeGetStartDirection(mRouteBase);
		}
		return 0;
	}
	
	public Rect getBoundingBox(){
		if (mRouteBase != 0) {
			return nativeGetBoundingBox(mRouteBase);
		}
		return null;
	}
	
	public Point getFirstShapePoint(){
		if (mRouteBase != 0) {
			return nativeGetFirstShapePoint(mRouteBase);
		}
		return null;
	}
	
	public Point getLastShapePoint(){
		if (mRouteBase != 0) {
			return nativeGetLastShapePoint(mRouteBase);
		}
		return null;
	}
	
	public int getCurrentIndexInDescriptions(int distanceToNext){
		if (mRouteBase != 0) {
			return nativeGetCurrentIndexInDescriptions(mRouteBase, distanceToNext);
		}
		return 0;
	}
	
	// 路线描述（转向说明）的条数
	public int getDescriptionNumber(){
		if (mRouteBase != 0) {
			return nativeGetDescriptionNumber(mRouteBase);
		}
		return 0;
	}

	// 第 index 条路线描述；param 原样交给引擎
	public RouteDescriptionItem getDescriptionItem(int index, int param){
		// Only the two description lookups reject negative indexes in Java; every other
		// index-taking method passes its value to native code unchecked.
		if (mRouteBase != 0 && index >= 0) {
			return nativeGetDescriptionItem(mRouteBase, index, param);
		}
		return null;
	}

	public TmcSections getDescriptionItemTmcSection(int index){
		if (mRouteBase != 0 && index >= 0) {
			return nativeGetDescriptionItemTmcSection(mRouteBase, index);
		}
		return null;
	}
	
	public DateTime getTmcTime(){
		if (mRouteBase != 0) {
			return nativeGetTmcTime(mRouteBase);
		}
		return null;
	}
	
	/**
	 * Segment-index methods below, such as getSegmentLength or getSegmentBox, pass their index to
	 * native code with no range check against this count.
	 */
	public int getSegmentNumber(){
		if (mRouteBase != 0) {
			return nativeGetSegmentNumber(mRouteBase);
		}
		return 0;
	}
	
	public Point[] getSegmentFinePoints(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetSegmentFinePoints(mRouteBase, segmentIndex);
		}
		return null;
	}
	
	public RestrictionInfo getRestrictionInfo(int linkIndex){
		if (mRouteBase != 0) {
			return nativeGetRestrictionInfo(mRouteBase, linkIndex);
		}
		return null;
	}
	
	public int getSegmentLength(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetSegmentLength(mRouteBase, segmentIndex);
		}
		return 0;
	}
	
	
	public boolean hasSailingRoute(){
		if (mRouteBase != 0) {
			return nativeHasSailingRoute(mRouteBase);
		}
		return false;
	}
	
	public boolean hasToll(){
		if (mRouteBase != 0) {
			return nativeHasToll(mRouteBase);
		}
		return false;
	}
	
	public boolean hasHighWay(){
		if (mRouteBase != 0) {
			return nativeHasHighway(mRouteBase);
		}
		return false;
	}
	
	public String getDescription(){
		if (mRouteBase != 0) {
			String ret = nativeGetDescription(mRouteBase);
			// An empty native string becomes null, so callers only need to test for null.
			if (TextUtils.isEmpty(ret)) {
				ret = null;
			}
			
			return ret;
		}
		return null;
	}
	
	/**
	 * Setters do nothing once the handle is 0, so a change made after release is silently lost.
	 */
	public void enableTmcColors(boolean value){
		if (mRouteBase != 0) {
			nativeEnableTmcColors(mRouteBase, value);
		}
	}
	
	public boolean isTmcColorsEnabled(){
		if (mRouteBase != 0) {
			return nativeIsTmcColorsEnabled(mRouteBase);
		}
		return false;
	}
	
	public void setTmcStyle(int tmcStyle){
		if (mRouteBase != 0) {
			nativeSetTmcStyle(mRouteBase, tmcStyle);
		}
	}
	
	public int getTmcStyle(){
		if (mRouteBase != 0) {
			return nativeGetTmcStyle(mRouteBase);
		}
		return TmcStyle.normal;
	}
	
	public int getSegmentIndexByDistance(int distanceToEnd){
		if (mRouteBase != 0) {
			return nativeGetSegmentIndexByDistance(mRouteBase, distanceToEnd);
		}
		return 0;
	}
	
	public boolean testPoint(Point toTest, int threshold){
		if (mRouteBase != 0) {
			// toTest is read only when a handle is present; its x and y go to native code as
			// separate ints together with threshold.
			return nativeTestPoint(mRouteBase, toTest.x, toTest.y, threshold);
		}
		return false;
	}
	
	/**
	 * Returns the raw byte array from native code, or null without a handle, so callers must check
	 * before reading its length.
	 */
	public byte[] getTmcStates(){
		if (mRouteBase != 0) {
			return nativeGetTmcStates(mRouteBase);
		}
		return null;
	}
	
	public byte[] toJson(){
		if (mRouteBase != 0) {
			return nativeToJson(mRouteBase);
		}
		return null;
	}
	
	/**
	 * The single-id lookup falls back to 0, while the array form below falls back to null.
	 */
	public long getNavInfoId(int index){
		if (mRouteBase != 0) {
			return nativeGetNavInfoId(mRouteBase, index);
		}
		return 0;
	}
	
	public long[] getNaviInfoIds(){
		if (mRouteBase != 0) {
			return nativeGetNavInfoIds(mRouteBase);
		}
		return null;
	}
	
	public int getTrafficLightNumber(){
		if (mRouteBase != 0) {
			return nativeGetTrafficLightNumber(mRouteBase);
		}
		return 0;
	}
	
	/**
	 * state is passed unchanged; 0 comes back when there is no handle.
	 */
	public int getLengthByTmcState(int state){
		if (mRouteBase != 0) {
			return nativeGetLengthByTmcState(mRouteBase, state);
		}
		return 0;
	}
	
	public boolean avoidSegmentsByDescription(int index){
		if (mRouteBase != 0){
			return nativeAvoidSegmentsByDescription(mRouteBase, index);
		}
		return false;
	}
	
	public String[] getAvoidFailedRoadNames(){
		if (mRouteBase != 0){
			return nativeGetAvoidFailedRoadNames(mRouteBase);
		}
		return null;
	}
	
	public int getSegmentTmc(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetSegmentTmc(mRouteBase, segmentIndex);
		}
		return 0;
	}
	
	public Point[] getRestrictionSegmentPoint(int linkIndex){
		if (mRouteBase != 0) {
			return nativeGetRestrictionSegmentPoint(mRouteBase, linkIndex);
		}
		return null;
	}
	
	public int[] getRestrictionSegmentIndex(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetRestrictionSegmentIndex(mRouteBase, segmentIndex);
		}
		return null;
	}
	
	public Point getSegmentFirstPoint(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetSegmentFirstPoint(mRouteBase, segmentIndex);
		}
		return null;
	}
	
	public Point getSegmentLastPoint(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetSegmentLastPoint(mRouteBase, segmentIndex);
		}
		return null;
	}
	
	/**
	 * Start and end distances come from separate native calls; both are 0 without a handle, so a
	 * released route yields an empty span.
	 */
	public int getSegmentStartDistance(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetSegmentStartDistance(mRouteBase, segmentIndex);
		}
		return 0;
	}
	
	public int getSegmentEndDistance(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetSegmentEndDistance(mRouteBase, segmentIndex);
		}
		return 0;
	}
	
	public boolean hasBrokenRestrictions(){
		if (mRouteBase != 0) {
			return nativeHasBrokenRestrictions(mRouteBase);
		}
		return false;
	}
	
	public SegmentAttributes getSegmentAttributes(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetSegmentAttributes(mRouteBase, segmentIndex);
		}
		return null;
	}
	
	public TollStation[] getTollStations(){
		if (mRouteBase != 0) {
			return nativeGetTollStations(mRouteBase);
		}
		return null;
	}
	
	public int getOnlineEta(){
		if (mRouteBase != 0) {
			return nativeGetOnlineEta(mRouteBase);
		}
		return 0;
	}
	
	public void release(){
		// The check and the zeroing run under the same lock as registration and releaseAll(). A
		// handle is therefore given back at most once per wrapper, even across threads or a later
		// finalize(), and afterwards every getter returns its default.
		synchronized (mSynObject) {
			if (mRouteBase != 0) {
				nativeRelease(mRouteBase);
				mRouteBase = 0;
			}
		}
	}
	
	public static void releaseAll(){
		synchronized (mSynObject) {
			// Works on a copy and empties the shared list first, so once the lock is released,
			// newly built wrappers start a fresh list.
			ArrayList<RouteBase> routeBases = new ArrayList<RouteBase>();
			for (RouteBase rb : mNeedReleasedRouteBases ) {
				routeBases.add(rb);
			}
			mNeedReleasedRouteBases.clear();
			
			Iterator<RouteBase> iter = routeBases.iterator();
			RouteBase t = null;
			while (iter.hasNext()) {
				t = iter.next();
				// The null check skips empty slots; iter.remove() only shrinks the local copy, not
				// the shared list.
				if (t != null) {
					t.release();
					iter.remove();
				}	
				
			}	
		}		
	}
	
	/**
	 * The trait count and getRouteTrait(index) read the same handle; index is not range-checked in
	 * Java.
	 */
	public int getTraitNumber(){
		if (mRouteBase != 0) {
			return nativeGetTraitNumber(mRouteBase);
		}
		return 0;
	}
	
	public String getRouteTrait(int index){
		if (mRouteBase != 0) {
			return nativeGetRouteTrait(mRouteBase, index);
		}
		return null;
	}
	
	public int getTollCharge(){
		if (mRouteBase != 0) {
			return nativeGetTollCharge(mRouteBase);
		}
		return 0;
	}
	
	public Rect getSegmentBox(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetSegmentBox(mRouteBase, segmentIndex);
		}
		return null;
	}
	
	public TmcSections getTmcSections(int segmentIndex){
		if (mRouteBase != 0) {
			return nativeGetTmcSections(mRouteBase, segmentIndex);
		}
		return null;
	}
	
	public Point getWayPointPositionWithIndex(int index){
		if (mRouteBase != 0) {
			return nativeGetWayPointPositionWithIndex(mRouteBase, index);
		}
		return null;
	}
	
	public TmcSections getTmcBarForLinksInRange(int segmentIndex, int start, int end){
		// start and end are passed unchanged with the segment index; no ordering or range check is
		// done in Java.
		if (mRouteBase != 0) {
			return nativeGetTmcBarForLinksInRange(mRouteBase, segmentIndex, start, end);
		}
		return null;
	}
	
	/* native */
	private static native void nativeRelease(long routeBase);
	/**
	 * Every native call takes the raw handle as its first argument, and the public methods above
	 * reach them only with a non-zero handle.
	 */
	private static native int nativeGetType(long routeBase);
	private static native int nativeGetLength(long routeBase);
	private static native int nativeGetEstimatedTime(long routeBase);
	private static native RoutePlan nativeGetPlan(long routeBase);
	private static native int nativeGetStartDirection(long routeBase);
	private static native Rect nativeGetBoundingBox(long routeBase);
	private static native Point nativeGetFirstShapePoint(long routeBase);
	private static native Point nativeGetLastShapePoint(long routeBase);
	private static native int nativeGetCurrentIndexInDescriptions(long routeBase, int distanceToNext);
	private static native int nativeGetDescriptionNumber(long routeBase);
	private static native RouteDescriptionItem nativeGetDescriptionItem(long routeBase, int index, int param);
	private static native TmcSections nativeGetDescriptionItemTmcSection(long routeBase, int index);
	private static native DateTime nativeGetTmcTime(long routeBase);
	private static native int nativeGetSegmentNumber(long routeBase);
	private static native Point[] nativeGetSegmentFinePoints(long routeBase, int segmentIndex);
	private static native RestrictionInfo nativeGetRestrictionInfo(long routeBase, int linkIndex);
	private static native int nativeGetSegmentLength(long routeBase, int segmentIndex);
	private static native boolean nativeHasSailingRoute(long routeBase);
	private static native boolean nativeHasToll(long routeBase);
	private static native boolean nativeHasHighway(long routeBase);
	private static native String nativeGetDescription(long routeBase);
	private static native void nativeEnableTmcColors(long routeBase, boolean value);
	private static native boolean nativeIsTmcColorsEnabled(long routeBase);
	private static native void nativeSetTmcStyle(long routeBase, int tmcStyle);
	private static native int nativeGetTmcStyle(long routeBase);
	private static native int nativeGetSegmentIndexByDistance(long routeBase, int distanceToEnd);
	private static native boolean nativeTestPoint(long routeBase, int x, int y, int threshold);
	private static native byte[] nativeGetTmcStates(long routeBase);
	private static native void nativeSetDirectionsFlag(long routeBase, int directionsFlag);
	private static native byte[] nativeToJson(long routeBase);
	private static native long nativeGetNavInfoId(long routeBase, int index);
	private static native long[] nativeGetNavInfoIds(long routeBase);
	private static native long nativeGetDSegmentIdByIndex(long routeBase, int index);
	private static native int nativeGetTrafficLightNumber(long routeBase);	
	private static native int nativeGetLengthByTmcState(long routeBase, int state);
	private static native boolean nativeAvoidSegmentsByDescription(long routeBase, int index);
	private static native String[] nativeGetAvoidFailedRoadNames(long routeBase);
	private static native int nativeGetSegmentTmc(long routeBase, int segmentIndex);
	private static native Point[] nativeGetRestrictionSegmentPoint(long routeBase, int regulationLinkIndex);
	private static native int[] nativeGetRestrictionSegmentIndex(long routeBase, int index);
	private static native Point nativeGetSegmentFirstPoint(long routeBase, int segmentIndex);
	private static native Point nativeGetSegmentLastPoint(long routeBase, int segmentIndex);
	private static native int nativeGetSegmentStartDistance(long routeBase, int segmentIndex);
	private static native int nativeGetSegmentEndDistance(long routeBase, int segmentIndex);
	private static native boolean nativeHasBrokenRestrictions(long routeBase);
	private static native SegmentAttributes nativeGetSegmentAttributes(long routeBase, int segmentIndex);
	private static native TollStation[] nativeGetTollStations(long routeBase);
	private static native int nativeGetOnlineEta(long routeBase);
	/**
	 * Paired with nativeRelease: the constructor calls it once per non-zero handle, and release()
	 * undoes it at most once per wrapper.
	 */
	private static native void nativeAddRef(long routeBase);
	private static native int nativeGetTraitNumber(long routeBase);
	private static native String nativeGetRouteTrait(long routeBase, int index);
	private static native int nativeGetTollCharge(long routeBase);
	private static native Rect nativeGetSegmentBox(long routeBase, int segmentIndex);
	private static native TmcSections nativeGetTmcSections(long routeBase, int segmentIndex);
	private static native Point nativeGetWayPointPositionWithIndex(long routeBase, int index);
	private static native TmcSections nativeGetTmcBarForLinksInRange(long routeBase, int segmentIndex, int start, int end);
}
