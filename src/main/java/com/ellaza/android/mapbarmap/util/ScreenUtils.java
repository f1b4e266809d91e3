package com.ellaza.android.mapbarmap.util;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * 系统屏幕亮度工具：读写亮度值和自动/手动调节模式（写入需要 WRITE_SETTINGS 权限）
 */
public class ScreenUtils {

	/** 系统亮度的最大值 */
	private static final int MAX_BRIGHTNESS = 255;

	private static ContentResolver resolver() {
		return GlobalUtil.getContext().getContentResolver();
	}

	/**
	 * 当前是否为自动调节亮度
	 */
	public static boolean isAutoMode() {
		try {
			return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	/**
	 * 当前系统亮度（0-255）
	 */
	public static int getScreenBrightness() {
		return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS);
	}

	/**
	 * 设为手动调节亮度
	 */
	public static void setScreenLightManualMode() {
		Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * 设为自动调节亮度
	 */
	public static void setScreenLightAutoMode() {
		Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 把系统亮度调到最大
	 */
	public static void turnScreenBrightnessToMax() {
		turnScreenBrightness(MAX_BRIGHTNESS);
	}

	/**
	 * 设置系统亮度（0-255）
	 */
	public static void turnScreenBrightness(int brightness) {
		brightness = Math.max(0, Math.min(MAX_BRIGHTNESS, brightness));
		Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
	}
}
