/*
 * Keeps a weak reference to the main activity and toggles its window's fullscreen flag. The flag
 * is cleared in portrait so the status bar shows, and set in landscape. init() must run before
 * setPortraitMode() has any effect.
 */
package com.ellaza.android.manager;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.ref.WeakReference;

/**
 * 屏幕布局管理：竖屏显示状态栏(页面层留出状态栏高度)，横屏全屏(页面层不留边)。
 */
public class ScreenLayoutManager {
	/**
	 * Weak so that the manager does not keep the activity alive; once the activity is collected,
	 * calls do nothing.
	 */
	private WeakReference<Activity> activityRef;

	private static final class InstanceHolder {
		private static final ScreenLayoutManager INSTANCE = new ScreenLayoutManager();
	}

	public static ScreenLayoutManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private ScreenLayoutManager() {
	}

	/**
	 * 绑定主 Activity，并按当前屏幕方向设置布局
	 */
	public static void init(Activity activity) {
		ScreenLayoutManager manager = getInstance();
		manager.activityRef = new WeakReference<Activity>(activity);
		manager.setPortraitMode(!LayoutUtils.isRealLandscape());
	}

	public void setPortraitMode(boolean portrait) {
		Activity activity = activityRef == null ? null : activityRef.get();
		if (activity == null) {
			return;
		}
		Window window = activity.getWindow();
		if (portrait) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
