/*
 * Holds the current scene, one proxy per scene and tagged change listeners in a single shared
 * instance. setCurrentScene stores the new scene before notifying listeners in registration order,
 * so each listener already sees the new value through getCurrentScene.
 */
package com.ellaza.android.mapbarmap.core.scene;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;

/**
 * 当前场景与场景变化的监听者
 */
public class SceneManager {
	public static class InstanceHolder {
		public static final SceneManager SCENE_MANAGER = new SceneManager();
	}

	private static boolean debugable;

	/**
	 * Starts as PHONE, and no change event fires for this initial value.
	 */
	private Scene currentScene = Scene.PHONE;
	private boolean switchingScene;
	private final EnumMap<Scene, Scene.AProxy> proxies = new EnumMap<Scene, Scene.AProxy>(Scene.class);
	private final LinkedHashMap<Object, SceneChangedListener> listeners = new LinkedHashMap<Object, SceneChangedListener>();

	public static void setDebugable(boolean debugable) {
		SceneManager.debugable = debugable;
	}

	Scene getCurrentScene() {
		return currentScene;
	}

	public void setCurrentScene(Scene scene) {
		// Setting the scene already current notifies nobody.
		if (scene == currentScene) {
			return;
		}
		Scene old = currentScene;
		currentScene = scene;
		switchingScene = true;
		try {
			// A copy is iterated so listeners may register or unregister during the callback.
			// switchingScene is true only while they run, and it is reset even if one throws.
			for (SceneChangedListener listener : new ArrayList<SceneChangedListener>(listeners.values())) {
				listener.onSceneChanged(old, scene);
			}
		} finally {
			switchingScene = false;
		}
	}

	public boolean isSwitchingScene() {
		return switchingScene;
	}

	public void registeDynamicProxy(Scene scene, Scene.AProxy proxy) {
		proxies.put(scene, proxy);
	}

	Scene.AProxy getProxy(Scene scene) {
		return proxies.get(scene);
	}

	public void clearSceneProxy(Scene scene) {
		proxies.remove(scene);
	}

	public void registerSceneChangedListener(SceneChangedListener listener, Object tag) {
		// One listener per tag: reusing a tag replaces the earlier listener but keeps its place in
		// the notification order.
		listeners.put(tag, listener);
	}

	public void unregisterSceneChangedListener(Object tag) {
		listeners.remove(tag);
	}

	public void unregisterAllSceneListener() {
		listeners.clear();
	}

	/** 车机接入的模拟监听（此处没有车机） */
	public void startWatchSimulateSceneChange(Context context) {
	}

	public void stopWatchSimulateSceneChange() {
	}
}
