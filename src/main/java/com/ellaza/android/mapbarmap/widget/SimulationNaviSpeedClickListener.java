/*
 * Callback reporting which SimulationNaviSpeedWidget speed button was tapped.
 */
package com.ellaza.android.mapbarmap.widget;

/**
 * 模拟导航wiget进行事件监听
 */
public interface SimulationNaviSpeedClickListener {
	
	public void onSimulationNaviSpeedClick(SimulationNaviSpeedWidget.SPEEDBUTTONTYPE type);
}
