/*
 * Maps int panel state codes to readable names and to a BubbleState, with no state of its own.
 */
package com.ellaza.android.view.slidingup;

import com.ellaza.android.viewer.bubble.BubbleState;

/**
 * 面板状态数值 (见 SlidingPanelConverter) 的名字和对应的气泡状态
 */
public class SlidingUpStateHelper {

	public static String getStateName(int state) {
		switch (state) {
		case SlidingPanelConverter.STATE_COLLAPSED:
			return "COLLAPSED";
		case SlidingPanelConverter.STATE_ANCHORED:
			return "ANCHORED";
		case SlidingPanelConverter.STATE_EXPANDED:
			return "EXPANDED";
		case SlidingPanelConverter.STATE_HIDDEN:
			return "HIDDEN";
		case SlidingPanelConverter.STATE_DRAGGING:
			return "DRAGGING";
		default:
			// An unknown code keeps its number in the name, so 9 gives "UNKNOWN(9)".
			return "UNKNOWN(" + state + ")";
		}
	}

	/**
	 * 面板隐藏时气泡隐藏, 其它状态气泡显示
	 */
	public static BubbleState toBubbleState(int state) {
		// Only code 4 gives HIDE, so dragging (0) and unknown codes also give SHOW.
		return state == SlidingPanelConverter.STATE_HIDDEN ? BubbleState.HIDE : BubbleState.SHOW;
	}
}
