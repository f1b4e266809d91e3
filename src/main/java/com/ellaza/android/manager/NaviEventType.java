package com.ellaza.android.manager;

/**
 * 导航过程事件类型
 */
public enum NaviEventType {
	/** 导航开始 */
	NAVI_BEGIN,
	/** 到达终点 */
	NAVI_END,
	/** 导航已结束 */
	NAVI_ENDED,
	/** 模拟导航开始 */
	SIM_NAVI_BEGIN,
	/** 模拟导航结束 */
	SIM_NAVI_END,
	/** 模拟导航暂停 */
	SIM_NAVI_PAUSE,
	/** 模拟导航距离重置 */
	SIM_NAVI_DISTANCE_RESET,
	/** 路线被移除 */
	ROUTE_REMOVED,
	/** 采用新路线 */
	ROUTE_TAKE,
	/** 经过途经点 */
	ARRIVED_WAY_POINT,
	/** 需要重新算路 */
	NEED_REROUTE,
	/** 语音播报开始 */
	NAVI_TTS_BEGIN,
	/** 语音播报结束 */
	NAVI_TTS_END
}
