/*
 * Caches whether the navigation panel is shown, derived from TRACK_NAVI on each refresh.
 */
package com.ellaza.android.controller;

/**
 * 导航面板：跟随状态变化后，按当前状态决定面板是否显示
 */
public class NaviPanelController {

	public static final class SingletonHolder {
		public static final NaviPanelController INSTANCE = new NaviPanelController();
	}

	private boolean panelShown;

	private NaviPanelController() {
	}

	public void refresh() {
		// The value stays as it is until the next refresh, even if the navigation status changes
		// in between.
		panelShown = NaviStatus.TRACK_NAVI.isActive();
	}

	public boolean isPanelShown() {
		return panelShown;
	}
}
