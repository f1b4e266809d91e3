package com.ellaza.android.viewer.bubble;

import android.view.View;

/**
 * @className com.ellaza.android.viewer.bubble.ViewProvider
 * @function 获取 View 的接口
 */
public interface ViewProvider {
	/**
	 * Returns the view this object supplies.
	 */
	View getView();
}
