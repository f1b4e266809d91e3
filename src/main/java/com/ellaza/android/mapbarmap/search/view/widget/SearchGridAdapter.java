/*
 * Turns a list of maps into grid cells, each a single TextView showing the "ItemText" value with
 * the "ItemImage" drawable resource above it. getCount treats a null list as empty, and getView
 * reuses any recycled TextView, so every visual property is set again on each bind.
 */
package com.ellaza.android.mapbarmap.search.view.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 检索页热门分类的网格：每项为图标（"ItemImage"，图片资源 id）在上、文字（"ItemText"）在下。
 */
public class SearchGridAdapter extends BaseAdapter {

	private final Context context;

	private final List<HashMap<String, Object>> items;

	public SearchGridAdapter(Context context, List<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell still holds its previous text and drawable, which is why each one is
		// overwritten below.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		HashMap<String, Object> item = items.get(position);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		Object text = item.get("ItemText");
		tv.setText(text == null ? "" : String.valueOf(text));
		Object image = item.get("ItemImage");
		// A missing or non-Integer image becomes 0, which clears the top drawable instead of
		// leaving the recycled cell's icon.
		int res = image instanceof Integer ? (Integer) image : 0;
		tv.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
		return tv;
	}
}
