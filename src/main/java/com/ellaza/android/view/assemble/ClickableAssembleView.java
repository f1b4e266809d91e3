/*
 * Treats the point (x, y) as a hit only when it lies inside the rectangle from getFullBounds(),
 * and only then calls notifyChanged.
 */
package com.ellaza.android.view.assemble;

/**
 * 可点击的条目: 点击落在条目区域内时调用 notifyChanged, 子类在其中处理点击
 */
public abstract class ClickableAssembleView extends BaseAssembleView {

	@Override
	public void onSizeChanged(int x, int y) {
		if (getFullBounds().contains(x, y)) {
			notifyChanged();
		}
	}
}
