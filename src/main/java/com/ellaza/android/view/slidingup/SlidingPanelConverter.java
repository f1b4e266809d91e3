/*
 * Translates both ways between SlidingUpPanelLayout's PanelState enum and plain int codes. It also
 * wraps an int-based OnPanelSlideListener so it can be handed to the layout, which reports states
 * as enums.
 */
package com.ellaza.android.view.slidingup;

import android.view.View;

import com.ellaza.android.view.slidingup.SlidingUpPanelLayout.PanelState;

/**
 * 面板状态在 PanelState 与数值之间转换: 1 折叠, 2 锚定, 3 展开, 4 隐藏, 0 拖动中 (无固定状态)
 */
public class SlidingPanelConverter {

	public static final int STATE_DRAGGING = 0;
	public static final int STATE_COLLAPSED = 1;
	public static final int STATE_ANCHORED = 2;
	public static final int STATE_EXPANDED = 3;
	public static final int STATE_HIDDEN = 4;

	/**
	 * Any int outside 1 to 4, including 0 and negatives, becomes DRAGGING, so toPanelState(7)
	 * gives DRAGGING.
	 */
	public static PanelState toPanelState(int value) {
		switch (value) {
		case STATE_COLLAPSED:
			return PanelState.COLLAPSED;
		case STATE_ANCHORED:
			return PanelState.ANCHORED;
		case STATE_EXPANDED:
			return PanelState.EXPANDED;
		case STATE_HIDDEN:
			return PanelState.HIDDEN;
		default:
			return PanelState.DRAGGING;
		}
	}

	public static int toStateValue(PanelState state) {
		// Null maps to 0 instead of reaching the switch, because switching on a null enum throws
		// NullPointerException.
		if (state == null) {
			return STATE_DRAGGING;
		}
		switch (state) {
		case COLLAPSED:
			return STATE_COLLAPSED;
		case ANCHORED:
			return STATE_ANCHORED;
		case EXPANDED:
			return STATE_EXPANDED;
		case HIDDEN:
			return STATE_HIDDEN;
		// Reached for DRAGGING and for any PanelState constant not listed above.
		default:
			return STATE_DRAGGING;
		}
	}

	/**
	 * 把以数值报告状态的监听包装成 SlidingUpPanelLayout 的监听
	 */
	public static SlidingUpPanelLayout.PanelSlideListener toPanelSlideListener(final OnPanelSlideListener listener) {
		// The panel view and the movingUp flag are dropped, and maxDelta is passed on as
		// slideRange.
		return new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset, float maxDelta, boolean movingUp) {
				listener.onPanelSlide(slideOffset, maxDelta);
			}

			@Override
			public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
				// Both states go through toStateValue, so a null previous state arrives as 0.
				listener.onPanelStateChanged(toStateValue(previousState), toStateValue(newState));
			}
		};
	}
}
