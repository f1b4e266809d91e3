/*
 * Connection channel to a vehicle unit, which callers start and stop.
 */
package com.ellaza.android.vehicle;

/**
 * 与车机的连接通道
 */
public interface Channel {

	void start();

	void stop();
}
