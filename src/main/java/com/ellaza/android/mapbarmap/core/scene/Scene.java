/*
 * Names the two scenes and reads the current one from the SceneManager singleton; AProxy is the
 * per-scene configuration registered there.
 */
package com.ellaza.android.mapbarmap.core.scene;

/**
 * 使用场景：手机或车机
 */
public enum Scene {
	PHONE, OBU;

	public static Scene getCurrentScene() {
		return SceneManager.InstanceHolder.SCENE_MANAGER.getCurrentScene();
	}

	/** 场景的配置 */
	public abstract static class AProxy {
		public abstract int sceneDefaultOrientation();

		public abstract String sceneName();

		public abstract boolean isSupportOwnConfig();
	}
}
