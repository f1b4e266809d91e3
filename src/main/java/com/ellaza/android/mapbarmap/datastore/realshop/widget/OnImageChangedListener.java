package com.ellaza.android.mapbarmap.datastore.realshop.widget;

import android.view.MotionEvent;

/**
 * Every image callback passes the ImageBrowser that raised it, so one listener can serve several
 * browsers.
 */
public interface OnImageChangedListener {

	/**
	 * 图片改变
	 * 
	 * @param view
	 * @param curPosition
	 * @param max
	 */
	public void onImageChanged(final ImageBrowser view, int curPosition, int max);

	/**
	 * 点击事件
	 * 
	 * @param view
	 * @param curPosition
	 */
	public void onImageClicked(final ImageBrowser view, int curPosition);

	public void onDisallowTouch();
	
	/**
	 * singleTap
	 * 
	 * @param view
	 * @param curPosition
	 */
	public void onImageSingleTapConfirmed(final ImageBrowser view, int curPosition);
	
	/**
	 * onTouchEvent
	 * 
	 * @param ev
	 */
	public boolean onTouchEvent(MotionEvent ev);
}
