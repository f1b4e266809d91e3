/*
 * Reads and changes the system-wide brightness settings through Settings.System using GlobalUtil's
 * context, so changes affect the whole device and not just one window. Every write goes through
 * putInt, which catches the SecurityException raised without the write-settings permission and
 * only prints it.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * 系统屏幕亮度：读取和修改亮度及自动调节模式（修改需要“修改系统设置”权限，没有权限时不修改）
 */
public class ScreenUtils {

	/** 系统亮度的最大值 */
	private static final int MAX_BRIGHTNESS = 255;

	private static ContentResolver getResolver() {
		return GlobalUtil.getContext().getContentResolver();
	}

	/**
	 * @return 是否为自动调节亮度
	 */
	public static boolean isAutoMode() {
		try {
			// When the setting is absent, SettingNotFoundException is thrown and the result is
			// treated as manual mode.
			return Settings.System.getInt(getResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	/**
	 * @return 当前系统亮度（0-255）
	 */
	public static int getScreenBrightness() {
		// When the setting is absent, 255 is returned.
		return Settings.System.getInt(getResolver(), Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS);
	}

	/**
	 * 关闭自动调节亮度
	 */
	public static void setScreenLightManualMode() {
		putInt(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * 打开自动调节亮度
	 */
	public static void setScreenLightAutoMode() {
		putInt(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 亮度调到最大
	 */
	public static void turnScreenBrightnessToMax() {
		turnScreenBrightness(MAX_BRIGHTNESS);
	}

	/**
	 * 设置系统亮度
	 * 
	 * @param brightness
	 *            0-255
	 */
	public static void turnScreenBrightness(int brightness) {
		// Out-of-range input is clamped: 300 becomes 255 and -5 becomes 0.
		putInt(Settings.System.SCREEN_BRIGHTNESS, Math.max(0, Math.min(MAX_BRIGHTNESS, brightness)));
	}

	private static void putInt(String name, int value) {
		try {
			Settings.System.putInt(getResolver(), name, value);
		} catch (SecurityException e) {
			// 没有修改系统设置的权限
			e.printStackTrace();
		}
	}
}
