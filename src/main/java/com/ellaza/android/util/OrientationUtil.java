/*
 * Reports the screen orientation. isLandscape and getOrientation read the configuration's
 * orientation flag, isNotPortrait defers to LayoutUtils, and isLandscapeScreen compares the
 * display's pixel width and height.
 */
package com.ellaza.android.util;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 当前屏幕方向
 */
public class OrientationUtil {

	public static boolean isLandscape() {
		return GlobalUtil.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 横屏模式为 true（对话框、请求回调据此选布局）
	 */
	public static boolean getOrientation() {
		return isLandscape();
	}

	public static boolean isNotPortrait() {
		return LayoutUtils.isNotPortrait();
	}

	/** 按屏幕实际宽高判断：宽大于高 */
	public static boolean isLandscapeScreen() {
		DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
		// A square screen counts as not landscape.
		return dm.widthPixels > dm.heightPixels;
	}
}
