/*
 * Holds the state of the map bubble: the point it shows, whether it is open, the marker type and
 * the panel state. reset returns every field to the default of a new object, isValid leaves the
 * point check to Poi.isAvailable, and clone builds a new object that copies the point through
 * Poi.clonePOI.
 */
package com.ellaza.android.bean;

import com.ellaza.android.query.bean.Poi;

/**
 * 气泡面板的状态：显示的点、是否显示、覆盖物类型和面板状态
 */
public class BubbleInfo implements Cloneable {

	private Poi poiInfo;
	private boolean showing;
	/** 覆盖物类型：-1 我的位置（不画覆盖物），0 长按点，1 收藏，2 单个 POI，3 已有的覆盖物…… */
	private int markType;
	/** 面板状态，0 为未设置 */
	private int panelState;

	public Poi getPoiInfo() {
		return poiInfo;
	}

	public void setPoiInfo(Poi poiInfo) {
		this.poiInfo = poiInfo;
	}

	public boolean isShowing() {
		return showing;
	}

	public void setIfShowing(boolean showing) {
		this.showing = showing;
	}

	public int getMarkType() {
		return markType;
	}

	public void setMarkType(int markType) {
		this.markType = markType;
	}

	public int getPanelState() {
		return panelState;
	}

	public void setPanelState(int panelState) {
		this.panelState = panelState;
	}

	/**
	 * 有可用（有坐标）的点
	 */
	public boolean isValid() {
		// poiInfo may be null here, either after reset or before any point is set; the check is
		// left to Poi.isAvailable.
		return Poi.isAvailable(poiInfo);
	}

	/**
	 * Sets every field back to the value a new BubbleInfo starts with.
	 */
	public void reset() {
		poiInfo = null;
		showing = false;
		markType = 0;
		panelState = 0;
	}

	@Override
	public BubbleInfo clone() {
		// Builds a new object instead of calling super.clone. The ints and the flag are copied by
		// value, and the point is copied only when it is present.
		BubbleInfo info = new BubbleInfo();
		info.poiInfo = poiInfo == null ? null : Poi.clonePOI(poiInfo);
		info.showing = showing;
		info.markType = markType;
		info.panelState = panelState;
		return info;
	}

	public String getPrintInfo() {
		// Debug text. Only the point's display name from getFitName is printed, not its
		// coordinates.
		return "BubbleInfo[showing=" + showing + ", markType=" + markType + ", panelState=" + panelState
				+ ", poi=" + (poiInfo == null ? "null" : poiInfo.getFitName()) + "]";
	}
}
