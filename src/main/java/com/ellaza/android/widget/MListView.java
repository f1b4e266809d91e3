/*
 * ListView that hands each row view to its MListViewAdapter's recycle when the view goes to the
 * scrap heap or is cleared, so the adapter can release what the row holds.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 能回收条目资源的 ListView: 条目进入回收堆时交给 MListViewAdapter#recycle;
 * removeAllViews 回收并移除当前所有条目 (用于离开页面时释放图片), 下次布局时重新生成.
 */
public class MListView extends ListView {

	public MListView(Context context) {
		super(context);
		init();
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor installs the RecyclerListener; it acts only while the current adapter is
	 * an MListViewAdapter.
	 */
	private void init() {
		setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				recycleView(view);
			}
		});
	}

	private void recycleView(View view) {
		final ListAdapter adapter = getAdapter();
		if (adapter instanceof MListViewAdapter) {
			((MListViewAdapter) adapter).recycle(view);
		}
	}

	/**
	 * 是否在第一次显示条目时播放布局动画；不允许时去掉列表的布局动画
	 */
	public void setAllowFirstAnimate(boolean allow) {
		if (!allow) {
			setLayoutAnimation(null);
		}
	}

	@Override
	public void removeAllViews() {
		// AdapterView.removeAllViews throws UnsupportedOperationException, so this recycles each
		// child, drops them with removeAllViewsInLayout and requests a layout so the adapter fills
		// the rows again.
		for (int i = 0; i < getChildCount(); i++) {
			recycleView(getChildAt(i));
		}
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}
}
