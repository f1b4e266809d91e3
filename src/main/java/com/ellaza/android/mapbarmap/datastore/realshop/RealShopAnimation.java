/*
 * Shares four slide animations for paging, each moving horizontally by whole parent widths over
 * 300 ms.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 确认订单翻页用的平移动画：向左推入下一页，向右退回上一页。
 */
public class RealShopAnimation {

	private static final long DURATION = 300;

	/**
	 * Offsets are fractions of the parent width: 1 starts one width to the right, -1 ends one
	 * width to the left.
	 */
	public static final Animation push_left_in = create(1f, 0f);
	public static final Animation push_left_out = create(0f, -1f);
	public static final Animation push_right_in = create(-1f, 0f);
	public static final Animation push_right_out = create(0f, 1f);

	private static Animation create(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		animation.setDuration(DURATION);
		return animation;
	}
}
