/*
 * Thin FrameLayout subclass that only forwards the three standard constructors, so it can be made
 * from code or inflated from XML with or without a style.
 */
package com.ellaza.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 应用内 FrameLayout 的基类
 */
public class MyFrameLayout extends FrameLayout {
	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
