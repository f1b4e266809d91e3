/*
 * Thin TextView subclass that only forwards the three standard constructors, so it can be made
 * from code or inflated from XML with or without a style.
 */
package com.ellaza.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 应用内 TextView 的基类
 */
public class MyTextView extends TextView {
	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
