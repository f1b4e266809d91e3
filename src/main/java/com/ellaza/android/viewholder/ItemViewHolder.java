package com.ellaza.android.viewholder;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的 ViewHolder：持有一行的根 View，按 id 查找的子 View 缓存起来，下次直接取用。
 */
public class ItemViewHolder {

	private final View itemView;

	private final SparseArray<View> views = new SparseArray<View>();

	public ItemViewHolder(View itemView) {
		this.itemView = itemView;
	}

	/** 按 id 取行内的 View，找不到时为 null */
	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			if (view != null) {
				views.put(id, view);
			}
		}
		return view;
	}
}
