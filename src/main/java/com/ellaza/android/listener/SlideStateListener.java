/*
 * Callback that receives the new integer state of a sliding panel.
 */
package com.ellaza.android.listener;

/**
 * 面板滑动状态变化的监听
 */
public interface SlideStateListener {
	void onSlideStateChanged(int newState);
}
