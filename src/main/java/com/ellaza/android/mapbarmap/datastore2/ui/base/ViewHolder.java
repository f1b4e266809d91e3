/*
 * Row holder that looks views up by id once and caches them in a SparseArray. The setters fetch
 * through that cache, cast to the needed widget type and return this so calls can chain.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.base;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 数据树列表的 ViewHolder：按 id 缓存条目里的 view，并提供常用的设置方法（可连写）
 */
public class ViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View itemView) {
		super(itemView);
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		// A missing id caches null, so it is searched again on every later lookup.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/**
	 * Casting throws ClassCastException if the id belongs to a view that is not a TextView; the
	 * same holds for the other typed setters.
	 */
	public ViewHolder setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolder setTextSpannableString(int viewId, SpannableString text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolder setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	public ViewHolder setVisible(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public ViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
		getView(viewId).setOnTouchListener(listener);
		return this;
	}
}
