/*
 * Holds the start, end and via points of one route as MPoiObject values. The start and end setters
 * store the given object and, when it is non-null with a null or empty name, rename that same
 * object in place to a fixed placeholder, so the caller's instance changes too. Via points are
 * stored and returned as the same Vector with no such check.
 */
package com.ellaza.android.naviengine;

import android.text.TextUtils;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.Vector;

public class MRoutePoisInfo {
	/** 起点 */
	private MPoiObject mStartPoi;
	/** 终点 */
	private MPoiObject mEndPoi;
	/** 途经点 */
	public Vector<MPoiObject> mViaPois;
	
	public Vector<MPoiObject> getViaPois() {
		return mViaPois;
	}
	
	public void setViaPois(Vector<MPoiObject> mViaPois) {
		this.mViaPois = mViaPois;
	}

	/**
	 * 设置起点信息对象
	 * 
	 * @param poi
	 */
	public void setStartPoi(MPoiObject poi) {
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.ds(LogTag.NAVI, " -->> ,poi=" + poi);
		}
		mStartPoi = poi;
		// A null poi is accepted and stored as is; only a non-null poi with an empty name gets the
		// placeholder.
		if (mStartPoi != null && TextUtils.isEmpty(mStartPoi.getName())) {
			mStartPoi.setName("暂无地名");
		}
	}

	public MPoiObject getStartPoi() {
		return mStartPoi;
	}

	/**
	 * 设置终点信息对象
	 * 
	 * @param poi
	 */
	public void setEndPoi(MPoiObject poi) {
		mEndPoi = poi;
		if (mEndPoi != null && TextUtils.isEmpty(mEndPoi.getName())) {
			mEndPoi.setName("暂无地名");
		}
	}

	public MPoiObject getEndPoi() {
		return mEndPoi;
	}

}
