/*
 * Gallery that turns each fling into a single arrow-key press, so it moves one item at a time.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 详情页的图片列表：一次滑动只翻一张。
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe to the right maps to the left arrow, that is, the previous item. Fling speed is
		// ignored and no key event object is passed.
		int key = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, null);
		return true;
	}
}
