/*
 * Holds an item's fixed point, title and snippet plus a replaceable marker, and turns the three
 * state flags into the Drawable state arrays Android uses. getMarker applies the requested state
 * to the marker before returning it, and ItemizedOverlay does the same to its default marker
 * through the static setState.
 */
package com.ellaza.android.maps;

import android.graphics.drawable.Drawable;

/**
 * 地图上的一个标注项：位置、标题、摘要和标注图片
 */
public class OverlayItem {

	/**
	 * Bit flags that may be combined: 5 means pressed and focused.
	 */
	public static final int ITEM_STATE_PRESSED_MASK = 1;

	public static final int ITEM_STATE_SELECTED_MASK = 2;

	public static final int ITEM_STATE_FOCUSED_MASK = 4;

	protected final GeoPoint mPoint;

	protected final String mTitle;

	protected final String mSnippet;

	/** 标注图片，为 null 时由所在的 ItemizedOverlay 用默认图片 */
	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	/**
	 * 按状态（按下、选中、焦点的组合）取标注图片
	 */
	public Drawable getMarker(int stateBitset) {
		if (mMarker != null) {
			// The same Drawable comes back for every state; asking for a marker also changes its
			// current state.
			setState(mMarker, stateBitset);
		}
		return mMarker;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/**
	 * 把状态位换成 Drawable 的状态集
	 */
	public static void setState(Drawable drawable, int stateBitset) {
		// One slot per flag, trimmed to the flags set: 6 gives {state_selected, state_focused},
		// and 0 gives an empty array, which clears every state.
		int[] states = new int[3];
		int n = 0;
		if ((stateBitset & ITEM_STATE_PRESSED_MASK) != 0) {
			states[n++] = android.R.attr.state_pressed;
		}
		if ((stateBitset & ITEM_STATE_SELECTED_MASK) != 0) {
			states[n++] = android.R.attr.state_selected;
		}
		if ((stateBitset & ITEM_STATE_FOCUSED_MASK) != 0) {
			states[n++] = android.R.attr.state_focused;
		}
		int[] set = new int[n];
		System.arraycopy(states, 0, set, 0, n);
		drawable.setState(set);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	/**
	 * 可用于路线计算的地址："纬度, 经度"
	 */
	public String routableAddress() {
		// Dividing by 1e6 gives degrees as doubles: 39900000 and 116400000 give "39.9, 116.4".
		return (mPoint.getLatitudeE6() / 1e6) + ", " + (mPoint.getLongitudeE6() / 1e6);
	}
}
