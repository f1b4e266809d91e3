/*
 * A plain View whose three constructors pass through to View, so it can be created in code or
 * inflated from XML, with or without a default style attribute.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 以背景 drawable 作为内容的 view
 */
public class BaseView extends View {
	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
