/*
 * Callback run after the wheel rebuilds its rows and after each change of its current row.
 */
package com.ellaza.android.view.wheel.listener;

import com.ellaza.android.view.wheel.WheelView;
import com.ellaza.android.view.wheel.adapter.WheelAdapter;

/**
 * 滚轮的条目加载 (或重新排列) 完毕的监听
 */
public interface OnWheelLoadFinishedListener {

	void onItemLoadFinished(WheelView wheel, WheelAdapter wheelViewAdapter);
}
