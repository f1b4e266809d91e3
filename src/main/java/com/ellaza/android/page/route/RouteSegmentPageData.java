/*
 * Page data that keeps the selected segment index in the page bundle. getSegmentIndex returns 0
 * when none was set, and setSegmentIndex calls change().
 */
package com.ellaza.android.page.route;

import com.ellaza.android.mapbarmap.core.page.PageData;

/**
 * 路线分段浏览页面数据
 */
public class RouteSegmentPageData extends PageData {

	private static final String KEY_SEGMENT_INDEX = "segment_index";

	/**
	 * 打开时选中的路段
	 */
	public int getSegmentIndex() {
		return getBundle().getInt(KEY_SEGMENT_INDEX);
	}

	public void setSegmentIndex(int index) {
		getBundle().putInt(KEY_SEGMENT_INDEX, index);
		change();
	}
}
