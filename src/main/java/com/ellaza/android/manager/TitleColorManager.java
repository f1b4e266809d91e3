/*
 * Tints the main activity's status bar with a page's title color and restores the first-seen
 * status bar color when given 0. Below Android 5.0, or without a main activity, it does nothing.
 */
package com.ellaza.android.manager;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 状态栏颜色管理：页面出现时把状态栏染成其标题栏的颜色，颜色为0时恢复系统原来的状态栏颜色
 */
public class TitleColorManager {

	/**
	 * 第一次设置前窗口原有的状态栏颜色
	 */
	private Integer defaultColor;

	private static final class InstanceHolder {
		private static final TitleColorManager INSTANCE = new TitleColorManager();
	}

	public static TitleColorManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private TitleColorManager() {
	}

	/**
	 * 设置状态栏颜色
	 * 
	 * @param color
	 *            标题栏颜色，0表示没有标题栏颜色
	 */
	public void setColor(int color) {
		Activity activity = GlobalUtil.getMainActivity();
		// 5.0以下系统不能设置状态栏颜色
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		if (defaultColor == null) {
			// Captured once, on the first call that gets this far, so later colored calls never
			// overwrite the color that 0 restores.
			defaultColor = window.getStatusBarColor();
		}
		// setStatusBarColor takes effect only when the window draws the system bar backgrounds.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color == 0 ? defaultColor : color);
	}
}
