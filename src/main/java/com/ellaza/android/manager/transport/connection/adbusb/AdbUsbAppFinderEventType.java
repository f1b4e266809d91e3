package com.ellaza.android.manager.transport.connection.adbusb;

/**
 * adb usb查找器的子事件
 */
public enum AdbUsbAppFinderEventType {
	/** 没有adb程序 */
	ADB,
	/** 没有连接USB线 */
	WIRING,
	/** 手机未打开USB调试或未授权 */
	DEBUG
}
