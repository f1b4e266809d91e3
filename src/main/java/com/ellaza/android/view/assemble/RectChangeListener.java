/*
 * A callback interface with one method, through which whoever implements it is handed a Rect.
 */
package com.ellaza.android.view.assemble;

import android.graphics.Rect;

/**
 * 条目占用的区域变化时通知外围 (AssembleView) 重新布局和绘制
 */
public interface RectChangeListener {

	void onRectChanged(Rect rect);
}
