/*
 * Static accessors for map layer visibility flags kept in the user preferences store. Each getter
 * and setter forwards to one boolean preference, so the stored value is the only state for each
 * layer.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;

/**
 * 图层设置偏好.
 *
 */
public class LayerPrefs {

	/** 常用面板在地图上的显示状态 */
	private static final BooleanPreferences favouritePanel = new BooleanPreferences(
			UserPrefs.userPrefs, "laysPanelFavourite", true);

	/** 历史面板在地图上的显示状态 */
	private static final BooleanPreferences historyPanel = new BooleanPreferences(
			UserPrefs.userPrefs, "laysPanelHistory", false);

	/** 热力图分层在地图上的显示状态 */
	private static final BooleanPreferences heatMap = new BooleanPreferences(
			UserPrefs.userPrefs, "heat_map", false);

	/** 事件分层*/
	private static final BooleanPreferences naviEvent = new BooleanPreferences(
			UserPrefs.userPrefs, "navi_event", true);

	/** TMC分层 */
	private static final BooleanPreferences tmcState = new BooleanPreferences(
			UserPrefs.userPrefs, "TMCSTATE", true);

	/**
	 * The favourite panel defaults to shown.
	 */
	public static boolean isFavouritePanelShown() {
		return favouritePanel.get();
	}

	public static void setFavouritePanelShown(boolean b) {
		favouritePanel.set(b);
	}

	public static void setHeatMapShown(boolean b) {
		heatMap.set(b);
	}
	
	public static void setNaviEventEnabled(boolean b) {
		naviEvent.set(b);
	}

	/**
	 * The history panel defaults to hidden.
	 */
	public static boolean isHistoryPanelShown() {
		return historyPanel.get();
	}

	/**
	 * The heat map layer defaults to off.
	 */
	public static boolean isHeatMapShown() {
		return heatMap.get();
	}

	/**
	 * The event layer defaults to on.
	 */
	public static boolean isNaviEventEnabled() {
		return naviEvent.get();
	}
	
	public static void setHistoryPanelShown(boolean b) {
		historyPanel.set(b);
	}

	/**
	 * The TMC layer defaults to on; its stored key is TMCSTATE.
	 */
	public static boolean isTmcStateEnabled() {
		return tmcState.get();
	}

	public static void setTmcStateEnabled(boolean b) {
		tmcState.set(b);
	}

}
