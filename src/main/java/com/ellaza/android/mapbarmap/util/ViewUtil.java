/*
 * Small View helpers that detach a view from its parent, toggle the visibility of several views,
 * and add an all-caps input filter at most once.
 */
package com.ellaza.android.mapbarmap.util;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * View 工具
 */
public class ViewUtil {

	/** 从父 View 中移除（没有父 View 时什么都不做） */
	public static void removeForParent(View view) {
		if (view == null) {
			return;
		}
		ViewParent parent = view.getParent();
		// A parent that is not a ViewGroup is left alone.
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

	/** 显示（VISIBLE）或隐藏（GONE）各 View，空的跳过 */
	public static void setShow(boolean show, View... views) {
		// GONE rather than INVISIBLE, so hidden views take up no layout space.
		int visibility = show ? View.VISIBLE : View.GONE;
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	/** 输入的字母都转为大写（保留已有的输入过滤器） */
	public static void setToUpperCase(TextView textView) {
		InputFilter[] filters = textView.getFilters();
		for (InputFilter filter : filters) {
			// Returns early when an AllCaps filter is already present, so repeated calls do not
			// stack filters.
			if (filter instanceof InputFilter.AllCaps) {
				return;
			}
		}
		InputFilter[] newFilters = new InputFilter[filters.length + 1];
		// Existing filters are copied first so that length limits and other filters keep working,
		// because setFilters replaces the whole array.
		System.arraycopy(filters, 0, newFilters, 0, filters.length);
		newFilters[filters.length] = new InputFilter.AllCaps();
		textView.setFilters(newFilters);
	}
}
