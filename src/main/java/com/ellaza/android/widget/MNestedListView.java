/*
 * ListView for use inside a scrolling parent: it measures itself tall enough for all its rows, so
 * the parent does the scrolling.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在可滚动页面中的 MListView: 按全部条目的高度测量, 自己不滚动
 */
public class MNestedListView extends MListView {

	public MNestedListView(Context context) {
		super(context);
	}

	public MNestedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MNestedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the bits a MeasureSpec reserves for it;
		// AT_MOST makes ListView add up every row's height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
