package com.ellaza.android.manager.transport.connection;

/**
 * 查找器的事件
 */
public enum AppFinderEventType {
	/** 找到服务，尚待确认 */
	CHECK,
	/** 找到服务并已建立信任 */
	CONNECTED,
	/** 没有找到服务 */
	NONE,
	/** 查找器自己的事件，见 getSubEvent */
	SUB_EVENT
}
