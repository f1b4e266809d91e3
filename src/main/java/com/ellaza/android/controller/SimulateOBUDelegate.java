/*
 * Debug helpers that switch the app straight into the OBU scene through the SceneController
 * singleton, after an optional debug log. Both public methods perform the same switch and differ
 * only in their log text.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 模拟车机连接（调试用）：不等真实互联，直接切到 OBU 场景
 */
public class SimulateOBUDelegate {

	/**
	 * Private constructor, so callers use only the static methods.
	 */
	private SimulateOBUDelegate() {
	}

	/** 模拟互联已连接，进入 OBU 模式 */
	public static void simulateWeConnected() {
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK, "simulate welink connected, switch to OBU");
		}
		SceneController.InstanceHolder.INSTANCE.switch2OBU();
	}

	/** 模拟车机(ECAR)连接，同样进入 OBU 模式 */
	public static void simulateASRECAR() {
		if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
			Log.i(LogTag.WELINK, "simulate ecar connected, switch to OBU");
		}
		SceneController.InstanceHolder.INSTANCE.switch2OBU();
	}
}
