/*
 * Any code that takes an OnPanelSlideListener can take this class, as
 * SlidingPanelParams.setPanelStateListener does. A subclass overrides only the callback it needs.
 */
package com.ellaza.android.view.slidingup;

/**
 * OnPanelSlideListener 的空实现, 只重写关心的方法
 */
public abstract class PanelStateListener implements OnPanelSlideListener {

	@Override
	public void onPanelSlide(float slideOffset, float slideRange) {
	}

	@Override
	public void onPanelStateChanged(int oldState, int newState) {
	}
}
