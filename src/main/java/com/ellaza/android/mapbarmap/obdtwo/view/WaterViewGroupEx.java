/*
 * Subclass of WaterViewGroup with only the three standard view constructors, each passing straight
 * to the parent.
 */
package com.ellaza.android.mapbarmap.obdtwo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 驾驶评分页中部的水波评分圆（与两侧的半圆同一种控件）
 */
public class WaterViewGroupEx extends WaterViewGroup {

	public WaterViewGroupEx(Context context) {
		super(context);
	}

	public WaterViewGroupEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaterViewGroupEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
