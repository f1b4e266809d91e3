/*
 * Base for location sources: start with init, stop device checks, then destroy.
 */
package com.ellaza.android.gps;

/**
 * 定位来源：初始化（开始定位）、停止检测设备、销毁。
 */
public abstract class LocationHandler {

	/**
	 * @return 是否开始定位
	 */
	public abstract boolean init();

	public abstract void stopCheckDevice();

	public abstract void destroy();
}
