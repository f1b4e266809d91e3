package com.ellaza.android.manager;

/**
 * 导航路线（算路）事件类型
 */
public enum NaviRouteEventType {
	/** 开始算路 */
	START,
	/** 算路完成 */
	COMPLETE,
	/** 偏航重算完成 */
	RE_COMPLETE,
	/** 算路失败 */
	FAIL,
	/** 取消算路 */
	CANCEL
}
