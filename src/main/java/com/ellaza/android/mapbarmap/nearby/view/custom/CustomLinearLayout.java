/*
 * Adds nothing to LinearLayout; only its separate class matters.
 */
package com.ellaza.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 周边分类列表中子条目的根布局（用来区分子条目与分类行）
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
