/*
 * Contract for a view that reports back-button presses to a registered listener.
 */
package com.ellaza.android.mapbarmap.ad.view;

/**
 * 标题:扑克牌
 */
public interface ChinesePokerInterface {
	public static interface OnActionListener {
		void onBack();//返回
	}

	void setOnActionListener(OnActionListener listener);

	OnActionListener getOnActionListener();

}
