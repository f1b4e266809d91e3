/*
 * A SlidingPanelConfig whose constructor stores the slideable view. Its two setters are aliases:
 * setPeekHeight writes panelHeight, and setPanelStateListener stores the panel slide listener.
 */
package com.ellaza.android.view.slidingup;

import android.view.View;

/**
 * 以滑动板块创建的面板配置; peek height 即折叠时露出的高度
 */
public class SlidingPanelParams extends SlidingPanelConfig {

	public SlidingPanelParams(View slideableView) {
		setSlideableView(slideableView);
	}

	public void setPeekHeight(int peekHeight) {
		setPanelHeight(peekHeight);
	}

	public void setPanelStateListener(PanelStateListener listener) {
		setPanelSlideListener(listener);
	}
}
