/*
 * Feeds a list widget from an in-memory list of ItemHotModel entries. addItem appends to the list,
 * and getCount and getItem read from it. getView fills an ItemHotView with each entry's image and
 * name. Item ids are simply positions.
 */
package com.ellaza.android.mapbarmap.nearby.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class HotAdapter extends BaseAdapter {

	
	private List<ItemHotModel> mList = new LinkedList<ItemHotModel>();
	private Context mContext;
	
	public HotAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public void addItem(ItemHotModel item) {
		mList.add(item);
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is cast straight to ItemHotView, so any view handed back here
		// must have come from this adapter.
		ItemHotView itemView = (ItemHotView) (convertView == null ? new ItemHotView(mContext) : convertView);
		ItemHotModel item = (ItemHotModel) getItem(position);
		itemView.setImageResId(item.getImageResId());
		itemView.setName(item.getName());
		return itemView;
	}
}
