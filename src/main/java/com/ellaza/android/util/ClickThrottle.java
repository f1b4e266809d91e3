/*
 * Lets a click through only if at least INTERVAL milliseconds have passed since the last click it
 * let through, measured on the elapsed-realtime clock.
 */
package com.ellaza.android.util;

import android.os.SystemClock;

/**
 * 防止连续点击：距上次放行不足 {@link #INTERVAL} 毫秒的点击不放行
 */
public class ClickThrottle {

	/** 两次点击的最小间隔（毫秒） */
	public static final long INTERVAL = 500;

	/**
	 * Starting at -INTERVAL lets the first click through, because now is at least 0 and now + 500
	 * is always at least 500.
	 */
	private long lastAllowed = -INTERVAL;

	/**
	 * @return true 放行这次点击，并从现在重新计时
	 */
	public boolean canClick() {
		long now = SystemClock.elapsedRealtime();
		// A refused click does not restart the timer. With a pass at 1000, a click at 1400 is
		// refused and one at 1500 passes.
		if (now - lastAllowed < INTERVAL) {
			return false;
		}
		lastAllowed = now;
		return true;
	}

	/**
	 * Same check as canClick, so a true result also restarts the timer.
	 */
	public boolean isAllowed() {
		return canClick();
	}
}
