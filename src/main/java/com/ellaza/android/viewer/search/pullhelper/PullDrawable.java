/*
 * A drawable for the pulled-out area. It keeps a pull state starting at NORMAL and calls
 * onPullStateChanged only when setPullState receives a different state.
 */
package com.ellaza.android.viewer.search.pullhelper;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * 画在拉出部分的Drawable，随拉动状态变化.
 */
public abstract class PullDrawable extends SimpleDrawable {
	private PullState pullState = PullState.NORMAL;

	public void setPullState(PullState state) {
		if (pullState != state) {
			pullState = state;
			onPullStateChanged(state);
		}
	}

	public PullState getPullState() {
		return pullState;
	}

	public abstract void onPullStateChanged(PullState state);
}
