/*
 * Single-method callback that receives each new PullState value.
 */
package com.ellaza.android.viewer.search.pullhelper;

/**
 * 拉动状态变化的监听.
 */
public interface PullStateListener {
	void onStateChanged(PullState newState);
}
