/*
 * Base class for page-button scrolling. Subclasses scroll the view and answer whether each
 * direction can still move, and notifyScrollState turns those two answers into exactly one
 * listener callback.
 */
package com.ellaza.android.viewer.search.scrollhelper;

/**
 * 上下翻页按钮用的滚动帮助类：翻页，并报告内容是否在顶部、底部
 */
public abstract class ScrollHelper {

	public interface ScrollStateListener {
		void onAtTop();

		void onAtBottom();

		void onNotScrollable();

		void onInMiddle();
	}

	private ScrollStateListener scrollStateListener;

	public void setScrollStateListener(ScrollStateListener scrollStateListener) {
		this.scrollStateListener = scrollStateListener;
		// Reports at once, so a newly set listener starts in the right state.
		notifyScrollState();
	}

	/** 向上翻一页 */
	public abstract void scrollUp();

	/** 向下翻一页 */
	public abstract void scrollDown();

	protected abstract boolean canScrollUp();

	protected abstract boolean canScrollDown();

	/** 按当前位置通知监听者 */
	protected void notifyScrollState() {
		if (scrollStateListener == null) {
			return;
		}
		boolean up = canScrollUp();
		boolean down = canScrollDown();
		// Both directions blocked is checked first, so content that fits reports not scrollable
		// rather than at the top.
		if (!up && !down) {
			scrollStateListener.onNotScrollable();
		} else if (!up) {
			scrollStateListener.onAtTop();
		} else if (!down) {
			scrollStateListener.onAtBottom();
		} else {
			scrollStateListener.onInMiddle();
		}
	}
}
