/*
 * Callback for a change of the wheel's centered row, given the old and new index.
 */
package com.ellaza.android.view.wheel.listener;

import com.ellaza.android.view.wheel.WheelView;

/**
 * 滚轮当前项变化的监听
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
