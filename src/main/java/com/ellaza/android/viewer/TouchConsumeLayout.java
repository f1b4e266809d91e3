/*
 * A RelativeLayout that reports every touch event reaching its own onTouchEvent as handled, so
 * those events stop here and do not pass to views behind it.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 该控件的主要作用是,对自身进行点击时，会消费事件，不会把事件继续向下传递
 */
public class TouchConsumeLayout extends RelativeLayout {

	public TouchConsumeLayout(Context context) {
		super(context);
	}

	public TouchConsumeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchConsumeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Returning true for every event also consumes taps that none of its children handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
