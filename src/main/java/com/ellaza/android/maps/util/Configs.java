/*
 * Process-wide mutable statics for map display; DPI_SCALE stays 1.0 and the screen size stays 0 by
 * 0 until setHighResolution runs.
 */
package com.ellaza.android.maps.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 地图显示的全局参数：屏幕密度比例、系统版本、设备横滚角及由它得出的方位角偏移。
 */
public class Configs {

	/** 屏幕密度相对 160dpi 的比例 */
	public static float DPI_SCALE = 1.0f;

	public static int SDK_INT = Build.VERSION.SDK_INT;

	/** 方向传感器的横滚角，度 */
	public static int rollAngle = 0;

	/** 横屏时方位角的偏移，度 */
	public static int azimuthOffset = 0;

	public static int screenWidth;

	public static int screenHeight;

	/**
	 * 按屏幕密度设置显示比例，并记下地图的宽高
	 */
	public static void setHighResolution(Context context, int mapWidth, int mapHeight) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// densityDpi divided by the 160 dpi default: a 480 dpi screen gives 3.0.
		DPI_SCALE = dm.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
		// Records the map size passed in, not the display metrics.
		screenWidth = mapWidth;
		screenHeight = mapHeight;
	}
}
