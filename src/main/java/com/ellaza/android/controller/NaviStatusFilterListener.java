package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 导航状态改变监听器(NaviStatusController.registStatusChangeListener 注册)。
 */
public interface NaviStatusFilterListener extends Listener {

	/**
	 * 一次导航状态提交完成
	 * 
	 * @param statuses
	 *            当前处于工作中的全部导航子状态
	 */
	void handleNaviStatus(NaviStatus[] statuses);

	/**
	 * 导航中状态改变
	 * 
	 * @param navigating
	 *            是否导航中
	 */
	void handleMeituStatus(boolean navigating);

	/**
	 * 非导航中时的用户状态
	 * 
	 * @param statuses
	 *            当前处于工作中的用户状态(组队、步行、导航相关、电子眼巡航)
	 */
	void handleSimpleUserStatus(NaviStatus[] statuses);
}
