package com.ellaza.android.manager.transport;

/**
 * ServerAppManager 发出的事件
 */
public enum ServerAppManagerEventType {
	/** 没有wifi */
	NO_WIFI,
	/** 没有连接USB线 */
	WIRING,
	/** 没有adb */
	ADB,
	/** 手机未打开USB调试 */
	DEBUG,
	/** 已连接 */
	LINKED,
	/** 连接中断 */
	INTERRUPTED,
	/** 没有找到手机端服务 */
	NONE,
	/** 服务端退出，重新查找 */
	SERVER_EXIT_FIND
}
