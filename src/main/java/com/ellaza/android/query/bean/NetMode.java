/*
 * Names the two search orders: try online first, or try offline first.
 */
package com.ellaza.android.query.bean;

/**
 * 搜索模式：在线优先或离线优先
 */
public enum NetMode {
	ONLINE_FIRST,
	OFFLINE_FIRST
}
