/*
 * Pages an AbsListView by its visible rows and reports whether the list sits at the top, the
 * bottom, or in between after every scroll callback.
 */
package com.ellaza.android.viewer.search.scrollhelper;

import android.widget.AbsListView;

/**
 * AbsListView的翻页：每次滚动一屏的条目
 */
public class AbsListViewHelper extends ScrollHelper {
	private AbsListView listView;

	public AbsListViewHelper(AbsListView listView) {
		this.listView = listView;
		// Replaces any scroll listener already set on the list.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				notifyScrollState();
			}
		});
	}

	@Override
	public void scrollUp() {
		// The page is the visible span minus one row, at least 1. Example: rows 10 to 17 visible
		// gives 7, so the list scrolls to row 3; the target is clamped at 0.
		int page = Math.max(1, listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
		listView.smoothScrollToPositionFromTop(Math.max(0, listView.getFirstVisiblePosition() - page), 0);
	}

	@Override
	public void scrollDown() {
		// Puts the last visible row at the top; -1, when nothing is shown, skips the scroll.
		int last = listView.getLastVisiblePosition();
		if (last >= 0) {
			listView.smoothScrollToPositionFromTop(last, 0);
		}
	}

	@Override
	protected boolean canScrollUp() {
		return listView.canScrollVertically(-1);
	}

	@Override
	protected boolean canScrollDown() {
		return listView.canScrollVertically(1);
	}
}
