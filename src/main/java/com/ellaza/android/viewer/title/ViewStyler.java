/*
 * Callback that restyles a title-bar item's view each time it is displayed.
 */
package com.ellaza.android.viewer.title;

import android.view.View;

/**
 * 标题栏上的一项显示前（如横竖屏切换后）重新设置样式
 */
public interface ViewStyler {
	void style(View view);
}
