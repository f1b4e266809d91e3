package com.ellaza.android.manager.transport.connection.wifi;

/**
 * wifi查找器的子事件
 */
public enum WifiAppFinderEventType {
	/** wifi未连接 */
	WIFI_DISCONNECT
}
