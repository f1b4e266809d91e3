/*
 * Callback interface for navigation: updates to the guidance data, and process events carrying a
 * type code.
 */
package com.ellaza.android.naviengine;

/**
 * 导航过程的回调：引导数据变化与导航过程事件（开始、偏航、重新规划、到达……）。
 */
public interface NavigationListener {

	void onNaviDataChange(NaviData naviData);

	void onNaviProcessEvent(int eventType, ProcessEvent event);
}
