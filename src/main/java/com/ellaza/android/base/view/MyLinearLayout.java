/*
 * Thin LinearLayout subclass that only forwards the three standard constructors, so it can be made
 * from code or inflated from XML with or without a style.
 */
package com.ellaza.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 应用内 LinearLayout 的基类
 */
public class MyLinearLayout extends LinearLayout {
	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
