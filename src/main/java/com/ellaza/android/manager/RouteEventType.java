package com.ellaza.android.manager;

/**
 * 算路事件类型
 */
public enum RouteEventType {
	/** 算路开始 */
	STARTED,
	/** 算路完成 */
	COMPLETE,
	/** 算路失败 */
	FAILED,
	/** 算路取消 */
	CANCELLED
}
