/*
 * Decides whether the navigation engine's voice output is on. One of three flags is chosen
 * according to the current scene. Each scene setter switches the scene and stores its flag.
 * setMainMapVoicePlay and setBroadcastEnabled only store a flag. Every setter ends in apply, which
 * pushes the chosen flag to NaviSession.enableSound.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.navi.NaviSession;

/**
 * 引擎语音播报的开关：导航中按导航播报设置，电子眼巡航中按电子眼播报，其它时候按主图播报设置。
 */
public class NaviBroadcastController {

	private static final class InstanceHolder {
		private static final NaviBroadcastController INSTANCE = new NaviBroadcastController();
	}

	public static NaviBroadcastController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 当前按哪一种场景播报 */
	private enum Scene {
		NAVI, ELECTRON_EYE, MAP
	}

	/**
	 * Starts as MAP, so before any scene setter is called, apply uses mapBroadcast, which defaults
	 * to false.
	 */
	private Scene scene = Scene.MAP;

	/** 导航播报 */
	private boolean naviBroadcast = true;
	/** 电子眼播报 */
	private boolean electronEyeBroadcast = true;
	/** 主图播报 */
	private boolean mapBroadcast = false;

	private NaviBroadcastController() {
	}

	/**
	 * 进入导航播报场景
	 */
	public void setNaviBroadcast(boolean enable) {
		scene = Scene.NAVI;
		naviBroadcast = enable;
		apply();
	}

	/**
	 * 进入电子眼巡航播报场景
	 */
	public void setElectronEyeBroadcast(boolean enable) {
		scene = Scene.ELECTRON_EYE;
		electronEyeBroadcast = enable;
		apply();
	}

	/**
	 * 进入主图播报场景
	 */
	public void setMapBroadcast(boolean enable) {
		scene = Scene.MAP;
		mapBroadcast = enable;
		apply();
	}

	/**
	 * 主图播报设置
	 */
	public void setMainMapVoicePlay(boolean enable) {
		// Does not change the scene. For example, while the scene is NAVI, calling this with true
		// leaves the sound following naviBroadcast, and the new value takes effect only after
		// setMapBroadcast switches back.
		mapBroadcast = enable;
		apply();
	}

	/**
	 * 导航播报设置
	 */
	public void setBroadcastEnabled(boolean enable) {
		// Like setMainMapVoicePlay, this keeps the current scene. It is audible only while the
		// scene is NAVI.
		naviBroadcast = enable;
		apply();
	}

	public void setEnabled(boolean enable) {
		// setEnabled and setRealRoadPlay both forward here, so all three write the same navigation
		// flag.
		setBroadcastEnabled(enable);
	}

	public void setRealRoadPlay(boolean enable) {
		setBroadcastEnabled(enable);
	}

	private void apply() {
		boolean sound;
		// Scene MAP falls into the default branch.
		switch (scene) {
			case NAVI:
				sound = naviBroadcast;
				break;
			case ELECTRON_EYE:
				sound = electronEyeBroadcast;
				break;
			default:
				sound = mapBroadcast;
				break;
		}
		if (Log.isLoggable(LogTag.NAVI, Log.DEBUG)) {
			Log.i(LogTag.NAVI, " -->> broadcast scene = " + scene + ", sound = " + sound);
		}
		NaviSession.getInstance().enableSound(sound);
	}
}
