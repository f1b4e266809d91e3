/*
 * Adapts a list of text rows to WheelAdapter. Subclasses supply the count and getItemText. getItem
 * inflates or reuses a row view, writes the text and size into it, and records the view by index
 * for getItemViews. The selected size goes to the row whose index equals currentIndex at the time
 * getItem runs, so after setCurrentIndex the sizes change only when the rows are built again.
 */
package com.ellaza.android.view.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 文字条目的滚轮适配器: 条目由布局 itemResource 生成, 文字放在 itemTextResource 指定的 TextView 中
 * (为 0 时条目本身就是 TextView). 当前项用 selectedSize 字号, 其它项用 normalSize.
 */
public abstract class AbstractWheelAdapter implements WheelAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	private int itemResource;
	private int itemTextResource;
	private int currentIndex;
	private int selectedSize;
	private int normalSize;
	/** 按序号保存已生成的条目 view */
	private ArrayList<View> itemViews = new ArrayList<View>();

	protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
			int selectedSize, int normalSize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentIndex = currentIndex;
		this.selectedSize = selectedSize;
		this.normalSize = normalSize;
	}

	protected abstract CharSequence getItemText(int index);

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/**
	 * 当前各条目的 view, 按序号排列
	 */
	public ArrayList<View> getItemViews() {
		// Capped at the current count, so views recorded for indexes past a shrunken list are left
		// out. The result is a new list, and entries are null for indexes never built.
		final int count = Math.min(itemViews.size(), getItemsCount());
		return new ArrayList<View>(itemViews.subList(0, count));
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes return null, and WheelView skips rows that come back null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			view = inflater.inflate(itemResource, parent, false);
		}
		final TextView textView = getTextView(view);
		if (textView != null) {
			textView.setText(getItemText(index));
			textView.setTextSize(index == currentIndex ? selectedSize : normalSize);
		}
		// Pads with nulls so the view can be stored at its index even when rows are built out of
		// order.
		while (itemViews.size() <= index) {
			itemViews.add(null);
		}
		itemViews.set(index, view);
		return view;
	}

	private TextView getTextView(View view) {
		// An id of 0 means the row root holds the text. When that root is not a TextView, no text
		// or size is set.
		if (itemTextResource == 0) {
			return view instanceof TextView ? (TextView) view : null;
		}
		return (TextView) view.findViewById(itemTextResource);
	}
}
