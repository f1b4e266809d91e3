/*
 * Application object holding values that screens share, through plain getters and setters; nothing
 * is saved or synchronized.
 */
package com.ellaza.android.mapbarmap;

import android.app.Application;

import com.ellaza.android.mapbarmap.pojo.DetailData;

/**
 * 旧版地图界面的应用对象：保存界面之间传递的数据和状态
 */
public class MapApplication extends Application {

	/** 交给地图界面显示的数据（POI 列表及选中位置等） */
	private Object intentData;

	/** 详情界面之间传递的详情数据 */
	private DetailData mDetailData;

	/** 地图是否跟随我的位置 */
	private boolean trackMode;

	/** 地图选点是否已点中 */
	private boolean taped;

	/** 后台运行的通知是否在显示 */
	private boolean notify;

	/**
	 * The value is untyped, so readers must cast it to what the writer stored.
	 */
	public Object getIntentData() {
		return intentData;
	}

	public void setIntentData(Object intentData) {
		this.intentData = intentData;
	}

	public DetailData getmDetailData() {
		return mDetailData;
	}

	public void setmDetailData(DetailData detailData) {
		this.mDetailData = detailData;
	}

	public void setTrackMode(boolean trackMode) {
		this.trackMode = trackMode;
	}

	public boolean isTaped() {
		return taped;
	}

	public void setIfTaped(boolean taped) {
		this.taped = taped;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}
}
