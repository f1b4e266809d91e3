package com.ellaza.android.view.slidingup;

import android.view.View;

/**
 * 告诉滑动面板其中可滚动的 view 滚动到了哪里: 0 表示在起点, 面板完全展开后向下拖动时,
 * 大于 0 就先让这个 view 自己滚回起点, 面板再开始收起.
 */
public abstract class ScrollableViewHelper {

	/**
	 * @param scrollableView 面板中可滚动的 view, 可能为 null
	 * @param isSlidingUp 面板是否从底部向上滑出 (bottom gravity)
	 * @return 离滚动起点的距离 (或位置), 0 表示在起点
	 */
	public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
		if (scrollableView == null) {
			return 0;
		}
		return computeCurrentPosition(scrollableView, isSlidingUp);
	}

	/**
	 * 计算 scrollableView 当前离滚动起点的距离 (或位置), 0 表示在起点
	 */
	public abstract int computeCurrentPosition(View scrollableView, boolean scrollingUp);
}
