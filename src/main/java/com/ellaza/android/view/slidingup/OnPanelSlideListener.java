package com.ellaza.android.view.slidingup;

/**
 * 滑动面板的监听, 状态用数值表示: 1 折叠, 2 锚定, 3 展开, 4 隐藏 (见 SlidingPanelConverter)
 */
public interface OnPanelSlideListener {

	/**
	 * @param slideOffset 面板的滑动比例
	 * @param slideRange 面板的滑动范围 (px)
	 */
	void onPanelSlide(float slideOffset, float slideRange);

	void onPanelStateChanged(int oldState, int newState);
}
