package com.ellaza.android.query.bean;

/**
 * 搜索的网络模式
 */
public enum NetMode {
	/** 在线优先 */
	ONLINE_FIRST,
	/** 离线优先 */
	OFFLINE_FIRST
}
