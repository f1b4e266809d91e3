/*
 * Holder for two ints, both 0 until set. SortORFilterStatusCache stores one per title index.
 */
package com.ellaza.android.mapbarmap.search.bean;

/**
 * 列表的滚动位置：第一个可见条目及其顶部偏移。
 */
public class ScrollStatus {
	private int scrollPos;
	private int scrollTop;

	public int getScrollPos() {
		return scrollPos;
	}

	public void setScrollPos(int scrollPos) {
		this.scrollPos = scrollPos;
	}

	public int getScrollTop() {
		return scrollTop;
	}

	public void setScrollTop(int scrollTop) {
		this.scrollTop = scrollTop;
	}
}
