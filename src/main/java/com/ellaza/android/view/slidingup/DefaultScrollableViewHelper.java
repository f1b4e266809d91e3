/*
 * Measures each supported view with its own values. ScrollView uses scrollY and the bottom of its
 * first child. ListView multiplies a row count by the height of one visible row to estimate
 * off-screen rows. RecyclerView uses its computeVerticalScroll offset, range and extent values. A
 * ListView or RecyclerView with no children falls through to the final return of 0.
 */
package com.ellaza.android.view.slidingup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 默认的 ScrollableViewHelper: 支持 ScrollView, ListView 和 RecyclerView, 其它 view 视为在起点.
 * 从底部滑出的面板起点在内容顶部, 从顶部滑出的起点在内容底部.
 */
public class DefaultScrollableViewHelper extends ScrollableViewHelper {

	@Override
	public int computeCurrentPosition(View scrollableView, boolean scrollingUp) {
		if (scrollableView instanceof ScrollView) {
			if (scrollingUp) {
				return scrollableView.getScrollY();
			}
			final ScrollView sv = (ScrollView) scrollableView;
			// A ScrollView with no child has nothing to scroll toward its bottom, so it counts as
			// being at the start.
			if (sv.getChildCount() == 0) {
				return 0;
			}
			final View child = sv.getChildAt(0);
			// Distance still to scroll before the bottom. Example: child bottom 1500, height 800
			// and scrollY 500 give 1500 - 1300 = 200.
			return child.getBottom() - (sv.getHeight() + sv.getScrollY());
		} else if (scrollableView instanceof ListView && ((ListView) scrollableView).getChildCount() > 0) {
			final ListView lv = (ListView) scrollableView;
			// A list with children but no adapter cannot count its rows, so it reports 0.
			if (lv.getAdapter() == null) {
				return 0;
			}
			if (scrollingUp) {
				final View firstChild = lv.getChildAt(0);
				// 按第一个可见条目的高度估算前面条目的总高度
				return lv.getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop();
			}
			final View lastChild = lv.getChildAt(lv.getChildCount() - 1);
			// Rows after the last visible one, times that row's height, plus the last child's
			// bottom minus the list's bottom. Example: 50 rows, last visible position 39, row
			// height 100, child bottom 1050 and list bottom 1000 give 10 * 100 + 50 = 1050.
			return (lv.getAdapter().getCount() - lv.getLastVisiblePosition() - 1) * lastChild.getHeight()
					+ lastChild.getBottom() - lv.getBottom();
		} else if (scrollableView instanceof RecyclerView && ((RecyclerView) scrollableView).getChildCount() > 0) {
			final RecyclerView rv = (RecyclerView) scrollableView;
			if (scrollingUp) {
				return rv.computeVerticalScrollOffset();
			}
			// Scroll left before the end. Example: range 3000, extent 1000 and offset 1500 give
			// 500.
			return rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()
					- rv.computeVerticalScrollOffset();
		}
		return 0;
	}
}
