/*
 * Base list adapter over a raw List. Subclasses name a layout for each row and fill it; getView
 * inflates a row only when no reusable view tagged with an ItemViewHolder is offered, and
 * otherwise reuses the tagged holder.
 */
package com.ellaza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellaza.android.viewholder.ItemViewHolder;

import java.util.List;

/**
 * 以 List 为数据的列表适配器：子类给出每行的布局并绑定数据，行的 View 与 ItemViewHolder 复用。
 */
public abstract class ItemListAdapter extends BaseAdapter {

	/**
	 * Protected and not copied, so subclasses and the caller share the same list object.
	 */
	protected List dataList;

	private final LayoutInflater inflater;

	public ItemListAdapter(Context context, List<?> list) {
		this.dataList = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * @return 第 position 行的布局 id
	 */
	public abstract int getItemLayoutId(int position);

	/**
	 * 把第 position 行的数据绑定到 viewHolder 的 View 上
	 */
	public abstract void bindView(ItemViewHolder viewHolder, int position, ViewGroup parent);

	@Override
	public int getCount() {
		// A null list counts as empty. getItem still calls get on the list, so it works only while
		// getCount is above zero.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// A recycled view is reused only if its tag is an ItemViewHolder; an untagged view or one
		// tagged with something else is replaced by a fresh inflation.
		if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
			// Passing parent with attachToRoot false gives the row layout params from the parent
			// without adding it; the list adds the row itself.
			convertView = inflater.inflate(getItemLayoutId(position), parent, false);
			holder = new ItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// Runs for both fresh and reused rows, so bindView must set every view it uses, or values
		// from an earlier row stay visible.
		bindView(holder, position, parent);
		return convertView;
	}
}
