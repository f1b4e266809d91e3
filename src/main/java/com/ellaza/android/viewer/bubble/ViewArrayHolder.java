package com.ellaza.android.viewer.bubble;

import android.view.View;

/**
 * @className com.ellaza.android.viewer.bubble.ViewArrayHolder
 * @function 持有 View 数组的接口
 */
public interface ViewArrayHolder {
	/**
	 * Stores the views as a single array that is replaced as a whole.
	 */
	void setViews(View[] views);

	View[] getViews();
}
