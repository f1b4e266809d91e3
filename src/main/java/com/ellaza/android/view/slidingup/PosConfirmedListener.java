package com.ellaza.android.view.slidingup;

/**
 * 布局时板块位置确定后的回调
 */
public interface PosConfirmedListener {

	/**
	 * @param type 板块类型: 1 滑动板块, 2 折叠板块
	 * @param top 板块的 top
	 * @param slideRange 面板的滑动范围 (px)
	 * @param slideOffset 当前的滑动比例
	 */
	void onPosConfirmed(int type, int top, int slideRange, float slideOffset);
}
