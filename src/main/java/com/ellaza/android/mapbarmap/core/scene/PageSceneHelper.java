/*
 * Decides which scenes a page supports and which screen orientation the activity should request
 * for the current page. Scene support comes from a static override list if one is set, otherwise
 * from the page's SceneSetting. Orientation comes from the page's PageSetting if it names one,
 * otherwise from the current scene's registered proxy.
 */
package com.ellaza.android.mapbarmap.core.scene;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseFragmentActivity;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/**
 * 页面与场景：页面支持的场景、屏幕方向
 */
public class PageSceneHelper {
	/** 自定义的支持场景，代替当前页面 SceneSetting 的 supportScenes；null 表示没有 */
	private static Scene[] customSupportScenes;

	public static void setCustomSupportScene(Scene[] scenes) {
		customSupportScenes = scenes;
	}

	public static void clearCustomSupportScene() {
		customSupportScenes = null;
	}

	/** 页面是否支持 scene：自定义的优先，其次 SceneSetting，为空则不限 */
	public static boolean isSupportScene(BasePage page, Scene scene) {
		// A custom list applies to every page, not just the current one, until it is cleared.
		Scene[] scenes = customSupportScenes;
		if (scenes == null) {
			SceneSetting setting = BaseViewer.getAnnotation(page, SceneSetting.class);
			scenes = setting == null ? null : setting.supportScenes();
		}
		// Null or empty means every scene, so a SceneSetting without supportScenes accepts both
		// PHONE and OBU.
		if (scenes == null || scenes.length == 0) {
			return true;
		}
		for (Scene s : scenes) {
			if (s == scene) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按当前页面校验屏幕方向：页面 PageSetting 指定的方向优先，其次当前场景代理的默认方向，
	 * 否则由用户决定
	 */
	public static void verifyCurrentPageOrientation() {
		BasePage page = BackStackManager.getInstance().getCurrent();
		Activity activity = BaseFragmentActivity.getCurrent();
		if (page == null || activity == null) {
			return;
		}
		// USER applies when neither the page nor a supported scene's proxy picks an orientation.
		int requested = ActivityInfo.SCREEN_ORIENTATION_USER;
		PageSetting setting = BaseViewer.getAnnotation(page, PageSetting.class);
		Scene scene = Scene.getCurrentScene();
		Scene.AProxy proxy = SceneManager.InstanceHolder.SCENE_MANAGER.getProxy(scene);
		// PageSetting.orientation is compared with Configuration constants and mapped to the
		// matching ActivityInfo ones; any other value falls through to the proxy.
		if (setting != null && setting.orientation() == Configuration.ORIENTATION_PORTRAIT) {
			requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (setting != null && setting.orientation() == Configuration.ORIENTATION_LANDSCAPE) {
			requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (proxy != null && isSupportScene(page, scene)) {
			requested = proxy.sceneDefaultOrientation();
		}
		// Only an actual change is requested.
		if (activity.getRequestedOrientation() != requested) {
			activity.setRequestedOrientation(requested);
		}
	}
}
