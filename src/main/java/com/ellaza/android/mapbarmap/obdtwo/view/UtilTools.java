/*
 * Converts dp to pixels using the screen density.
 */
package com.ellaza.android.mapbarmap.obdtwo.view;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UtilTools {

	/**
	 * dp 换成像素（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 is 4.5, which gives
		// 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
