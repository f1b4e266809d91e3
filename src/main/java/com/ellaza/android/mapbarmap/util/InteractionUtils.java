/*
 * Treats a velocity in pixels per second as fast when its magnitude exceeds 1000 dp/s converted to
 * pixels at the current density. The sign (direction) is ignored.
 */
package com.ellaza.android.mapbarmap.util;

/**
 * 手势交互的判断
 */
public class InteractionUtils {

	/** 快速滑动的速度阈值（dp/秒） */
	private static final float HIGH_VELOCITY_DP = 1000;

	/**
	 * 滑动速度（像素/秒）是否足够快
	 */
	public static boolean isHighVelocity(float velocity) {
		return Math.abs(velocity) > LayoutUtils.dp2px(HIGH_VELOCITY_DP);
	}
}
