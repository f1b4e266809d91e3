/*
 * Pages a ChangeListenerScrollView by its inner height and reports edge state whenever the view
 * reports a scroll or a layout.
 */
package com.ellaza.android.viewer.search.scrollhelper;

/**
 * ChangeListenerScrollView的翻页：每次滚动一屏高度
 */
public class ScrollViewHelper extends ScrollHelper {
	private ChangeListenerScrollView scrollView;

	public ScrollViewHelper(ChangeListenerScrollView scrollView) {
		this.scrollView = scrollView;
		// Takes the view's single listener slot, replacing whatever was set there.
		scrollView.setOnScrollChangeListener(new ChangeListenerScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChanged(ChangeListenerScrollView view, int x, int y, int oldX, int oldY) {
				notifyScrollState();
			}
		});
	}

	@Override
	public void scrollUp() {
		scrollView.smoothScrollBy(0, -getPageHeight());
	}

	@Override
	public void scrollDown() {
		scrollView.smoothScrollBy(0, getPageHeight());
	}

	private int getPageHeight() {
		// Example: a height of 800 with 20 top and 20 bottom padding scrolls 760 pixels per page.
		// A view that is not laid out yet gives 0 or less.
		return scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
	}

	@Override
	protected boolean canScrollUp() {
		return scrollView.canScrollVertically(-1);
	}

	@Override
	protected boolean canScrollDown() {
		return scrollView.canScrollVertically(1);
	}
}
