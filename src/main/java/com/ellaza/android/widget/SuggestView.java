/*
 * Autocomplete input whose suggestions come from a Suggestible provider instead of a fixed list.
 * init installs an internal filterable adapter and a threshold of one character. As the text
 * changes, AutoCompleteTextView runs the adapter's filter. The filter asks the provider on its
 * worker thread, then publishes the list on the UI thread, where the adapter swaps its items and
 * notifies the dropdown.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带动态提示的输入框: 输入变化时向 Suggestible 要提示列表, 在下拉框中显示
 */
public class SuggestView extends AutoCompleteTextView {

	private Suggestible provider;
	private int dropDownItemResourceId = android.R.layout.simple_dropdown_item_1line;

	public SuggestView(Context context) {
		super(context);
		init();
	}

	public SuggestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuggestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// One typed character is enough to start filtering.
		setThreshold(1);
		setAdapter(new SuggestAdapter());
	}

	/**
	 * 提示列表的来源
	 */
	public void setProvider(Suggestible provider) {
		this.provider = provider;
	}

	/**
	 * 下拉框条目的布局, 根布局须是 TextView
	 */
	public void setDropDownItemResourceId(int resourceId) {
		this.dropDownItemResourceId = resourceId;
	}

	private class SuggestAdapter extends BaseAdapter implements Filterable {

		private List<String> items = new ArrayList<String>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast requires the dropdown item layout's root to be a TextView; any other root
			// throws ClassCastException.
			TextView view = (TextView) convertView;
			if (view == null) {
				view = (TextView) LayoutInflater.from(getContext()).inflate(dropDownItemResourceId, parent, false);
			}
			view.setText(items.get(position));
			return view;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// A null provider, a null constraint and a null list all become an empty
					// result, so publishResults never gets a null list from here.
					final FilterResults results = new FilterResults();
					List<String> list = null;
					if (provider != null && constraint != null) {
						// The provider is called on the filter's worker thread, not the UI thread.
						list = provider.getSuggestList(constraint.toString());
					}
					if (list == null) {
						list = new ArrayList<String>();
					}
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					items = results.values == null ? new ArrayList<String>() : (List<String>) results.values;
					// Zero results signal invalidation rather than a change.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
	}
}
