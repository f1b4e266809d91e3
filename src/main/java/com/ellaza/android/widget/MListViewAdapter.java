package com.ellaza.android.widget;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * MListView 的适配器: 条目 view 移出屏幕或列表被清空时调用 recycle, 在其中释放图片等资源
 */
public abstract class MListViewAdapter extends BaseAdapter {

	/**
	 * 回收条目 view 持有的资源
	 */
	public void recycle(View view) {
	}
}
