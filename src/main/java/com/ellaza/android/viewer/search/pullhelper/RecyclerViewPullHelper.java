/*
 * Adds no behavior; its constructor passes both limits straight to PullHelper.
 */
package com.ellaza.android.viewer.search.pullhelper;

/**
 * RecyclerView 头部或尾部的拉动状态机.
 */
public class RecyclerViewPullHelper extends PullHelper {

	public RecyclerViewPullHelper(int maxOffset, int dragLimit) {
		super(maxOffset, dragLimit);
	}
}
