/*
 * A vertical, non-reversed LinearLayoutManager with auto-measure on, so a wrap_content list is
 * measured from all of its items.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖直列表的 LayoutManager：列表高度为 wrap_content 时按全部条目测量（自动测量），
 * 列表放在可滚动的容器中时显示全部条目.
 */
public class FullLinearLayoutManager extends LinearLayoutManager {

	public FullLinearLayoutManager(Context context) {
		super(context, VERTICAL, false);
		setAutoMeasureEnabled(true);
	}
}
