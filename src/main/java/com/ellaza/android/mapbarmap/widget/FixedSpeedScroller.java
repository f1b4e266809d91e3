/*
 * A Scroller whose two startScroll overloads both use the stored mDuration, so each scroll takes
 * the same time whatever duration the caller asks for.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller：ViewPager 翻页时每次滚动都用 mDuration 毫秒
 */
public class FixedSpeedScroller extends Scroller {
	/**
	 * Milliseconds; 250 until setmDuration changes it.
	 */
	private int mDuration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setmDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is ignored, and mDuration is used instead.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
