/*
 * Tests whether a touch lies inside a view, comparing the touch's raw screen coordinates with the
 * view's on-screen bounds.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {
	/**
	 * 触摸点是否在 view 内（屏幕坐标）
	 */
	public static boolean isTouchPointInView(View view, MotionEvent event) {
		if (view == null) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = event.getRawX();
		float y = event.getRawY();
		// Left and top edges count as inside, right and bottom do not: a view 100 wide at x 20
		// accepts 20 up to just under 120.
		return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1] && y < location[1] + view.getHeight();
	}
}
