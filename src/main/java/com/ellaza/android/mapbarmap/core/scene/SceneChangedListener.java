/*
 * Callback that SceneManager invokes with the previous and the new scene after each change.
 */
package com.ellaza.android.mapbarmap.core.scene;

public interface SceneChangedListener {
	void onSceneChanged(Scene oldScene, Scene curScene);
}
