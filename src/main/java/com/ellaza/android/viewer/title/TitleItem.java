/*
 * Wraps one view on the navigation title bar, with the orientation it shows in and an optional
 * styler. The bar checks isVisibleIn for its current orientation, then calls getDisplayView to
 * style, detach and show the view before adding it. release detaches and forgets the view before
 * it is replaced.
 */
package com.ellaza.android.viewer.title;

import android.view.View;

import com.ellaza.android.mapbarmap.util.ViewUtil;

/**
 * 标题栏上的一项：view、显示的屏幕方向和样式
 */
class TitleItem {

	private View view;
	private Type type = Type.ALL;
	private ViewStyler styler;

	TitleItem(View view) {
		this.view = view;
	}

	View getView() {
		return view;
	}

	void setView(View view) {
		this.view = view;
	}

	void setType(Type type) {
		// A null type falls back to ALL.
		this.type = type != null ? type : Type.ALL;
	}

	void setStyler(ViewStyler styler) {
		this.styler = styler;
	}

	boolean isEmpty() {
		return view == null;
	}

	/**
	 * 在标题栏当前的屏幕方向下是否显示
	 */
	boolean isVisibleIn(TitleViewer titleViewer) {
		switch (type) {
		case PORTRAIT:
			return !titleViewer.isNotPortrait();
		case LANDSCAPE:
			return titleViewer.isNotPortrait();
		default:
			return true;
		}
	}

	/**
	 * 应用样式，从原父 view 上取下，返回可加入标题栏的 view
	 */
	View getDisplayView() {
		if (styler != null) {
			styler.style(view);
		}
		ViewUtil.removeForParent(view);
		view.setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * 替换前释放：从父 view 上取下
	 */
	void release() {
		if (view != null) {
			ViewUtil.removeForParent(view);
		}
		view = null;
	}
}
