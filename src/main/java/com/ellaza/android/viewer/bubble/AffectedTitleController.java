/*
 * Forwards panel events to an OnPanelSlideListener and takes a richer path when that listener is
 * also a PanelStateListener. In that case it gets scrolls with a direction, view updates on state
 * changes and a top inset. A plain listener gets only the slide offset and range. State changes go
 * to both kinds.
 */
package com.ellaza.android.viewer.bubble;

import com.ellaza.android.view.slidingup.OnPanelSlideListener;

/**
 * {@link SlidingPanelWrapper} 的回调：把面板的滑动和状态转给监听；监听是 {@link PanelStateListener}
 * 时，还按状态显示联动的 view，并由它给出展开时顶部留出的高度.
 */
public class AffectedTitleController {
	private final OnPanelSlideListener listener;

	public AffectedTitleController(OnPanelSlideListener listener) {
		this.listener = listener;
	}

	public void setInitialState(int state) {
		setPosition(state, false);
	}

	/**
	 * 按状态显示联动的 view.
	 */
	public void setPosition(int state, boolean animate) {
		if (listener instanceof PanelStateListener) {
			((PanelStateListener) listener).updateViews(state, animate);
		}
	}

	public int getExpandedStateTop() {
		if (listener instanceof PanelStateListener) {
			return ((PanelStateListener) listener).getCollapsedHeight();
		}
		// Without a PanelStateListener, no space is kept at the top.
		return 0;
	}

	public void onPanelSlide(float slideOffset, float slideRange, boolean movingUp) {
		if (listener instanceof PanelStateListener) {
			((PanelStateListener) listener).onScroll(slideOffset, slideRange, movingUp);
		} else {
			listener.onPanelSlide(slideOffset, slideRange);
		}
	}

	public void onPanelStateChanged(int oldState, int newState) {
		listener.onPanelStateChanged(oldState, newState);
	}
}
