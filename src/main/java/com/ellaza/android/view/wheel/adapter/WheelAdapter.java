package com.ellaza.android.view.wheel.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelAdapter {

	int getItemsCount();

	/**
	 * @param index 条目序号
	 * @param cachedView 可复用的旧 view, 可能为 null
	 * @param parent 条目的父布局
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
}
