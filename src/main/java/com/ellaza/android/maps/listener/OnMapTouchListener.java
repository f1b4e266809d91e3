package com.ellaza.android.maps.listener;

import android.view.MotionEvent;

/**
 * 地图触摸事件的监听
 */
public interface OnMapTouchListener {

	/**
	 * @return 是否已处理该事件
	 */
	boolean onMapTouchEvent(MotionEvent event);
}
