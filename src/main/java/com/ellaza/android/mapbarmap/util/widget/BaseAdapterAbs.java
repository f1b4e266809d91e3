package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 列表适配器的基类：每一项是一个 Map，键 mFrom[i] 的值显示到 id 为 mTo[i] 的控件上
 * （子类在 {@link #createFromAndTo()} 中给出这两个数组，在 {@link #createView(ViewGroup)} 中建立一行）。<br>
 * 子类可以在 {@link #setItemValue(int, View, String, Object)} 中自己显示某个值（返回 true），
 * 否则按控件类型显示：TextView 显示文字（可以高亮关键字），ImageView 显示资源 id、Drawable 或 Bitmap，
 * RatingBar 显示数值。值为空时，登记过的控件隐藏，其它控件照常显示。<br>
 * 构造时把自己设为列表的适配器。
 */
public abstract class BaseAdapterAbs<T> extends BaseAdapter {

	/** 行内控件的点击 */
	public interface OnItemViewClickListener {
		/**
		 * @param listView 列表
		 * @param parent 适配器
		 * @param v 被点击的控件
		 * @param item 控件对应的键
		 * @param position 行的位置
		 * @param id 行的 id
		 */
		void onClick(AdapterView<?> listView, BaseAdapterAbs parent, View v, String item, int position, long id);
	}

	/** 高亮的颜色 */
	private static final int HIGHLIGHT_COLOR = Color.parseColor("#6f1c20");

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ListView mListView;
	/** 数据的键 */
	protected String[] mFrom;
	/** 显示数据的控件 id，与 mFrom 一一对应 */
	protected int[] mTo;

	private final List<Map<String, Object>> mItems = new ArrayList<Map<String, Object>>();
	private final Map<String, OnItemViewClickListener> mClickListeners = new HashMap<String, OnItemViewClickListener>();
	/** 值为空时隐藏的控件 */
	private final Set<Integer> mEmptyHideIds = new HashSet<Integer>();
	/** 要高亮的键 */
	private final Set<String> mHighlightKeys = new HashSet<String>();
	private String mHighlightMessage;
	private boolean mHighlightAll;

	public BaseAdapterAbs(Context context, ListView listView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListView = listView;
		createFromAndTo();
		if (listView != null) {
			listView.setAdapter(this);
		}
	}

	/** 给出 mFrom 与 mTo */
	protected abstract void createFromAndTo();

	/** 建立一行 */
	protected abstract View createView(ViewGroup parent);

	/**
	 * 显示一个值
	 *
	 * @return 已经显示时为 true；false 时按控件类型显示
	 */
	protected abstract boolean setItemValue(int position, View view, String key, Object data);

	/**
	 * 点击一行时由子类处理（本类不处理整行的点击）
	 *
	 * @return 已处理时为 true
	 */
	protected abstract boolean onClickItemView(View view, int position, long id);

	/**
	 * 设置控件的点击监听
	 *
	 * @return 已设置时为 true；false 时由本类设置
	 */
	protected boolean setListener(View view, String key, OnItemViewClickListener listener) {
		return false;
	}

	/** 值为空时隐藏这个控件 */
	protected void addEmptyHideResourceId(int resId) {
		mEmptyHideIds.add(resId);
	}

	/** 键为 key 的控件被点击时通知 listener */
	public void setOnItemClickListener(String key, OnItemViewClickListener listener) {
		if (listener == null) {
			mClickListeners.remove(key);
		} else {
			mClickListeners.put(key, listener);
		}
		notifyDataSetChanged();
	}

	/** 添加一项并刷新 */
	public void addItem(Map<String, Object> item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	/** 清除所有的项（不刷新） */
	public void clear() {
		mItems.clear();
	}

	/** 是否高亮关键字 */
	public void setHightAllItem(boolean highlight) {
		mHighlightAll = highlight;
	}

	/** 要高亮的关键字：文字中出现在关键字里的字都高亮 */
	public void setHightlightMessage(String message) {
		mHighlightMessage = message;
		notifyDataSetChanged();
	}

	/** 要高亮的键 */
	public void setHighlightItem(String[] keys) {
		mHighlightKeys.addAll(Arrays.asList(keys));
		notifyDataSetChanged();
	}

	/** 要高亮的地址类的键 */
	public void setHighlightItemAddress(String[] keys) {
		setHighlightItem(keys);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(parent);
		}
		Map<String, Object> item = mItems.get(position);
		if (mFrom == null || mTo == null) {
			return convertView;
		}
		for (int i = 0; i < mFrom.length && i < mTo.length; i++) {
			View view = convertView.findViewById(mTo[i]);
			if (view == null) {
				continue;
			}
			final String key = mFrom[i];
			Object data = item.get(key);
			if (!setItemValue(position, view, key, data)) {
				bindValue(view, key, data, mTo[i]);
			}
			final OnItemViewClickListener listener = mClickListeners.get(key);
			if (listener != null && !setListener(view, key, listener)) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OnItemViewClickListener current = mClickListeners.get(key);
						if (current != null) {
							current.onClick(mListView, BaseAdapterAbs.this, v, key, position, getItemId(position));
						}
					}
				});
			}
		}
		return convertView;
	}

	private void bindValue(View view, String key, Object data, int resId) {
		if (data == null) {
			if (mEmptyHideIds.contains(resId)) {
				view.setVisibility(View.GONE);
				return;
			}
		} else if (mEmptyHideIds.contains(resId)) {
			view.setVisibility(View.VISIBLE);
		}
		if (view instanceof RatingBar) {
			if (data instanceof Number) {
				((RatingBar) view).setRating(((Number) data).floatValue());
			}
		} else if (view instanceof TextView) {
			String text = data == null ? "" : String.valueOf(data);
			if (mHighlightAll && mHighlightKeys.contains(key)) {
				((TextView) view).setText(highlight(text, mHighlightMessage));
			} else {
				((TextView) view).setText(text);
			}
		} else if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			if (data instanceof Integer) {
				imageView.setImageResource((Integer) data);
			} else if (data instanceof Drawable) {
				imageView.setImageDrawable((Drawable) data);
			} else if (data instanceof Bitmap) {
				imageView.setImageBitmap((Bitmap) data);
			}
		}
	}

	/** 文字中出现在关键字里的字都高亮 */
	private CharSequence highlight(String text, String keyword) {
		if (keyword == null || keyword.length() == 0) {
			return text;
		}
		SpannableString spannable = new SpannableString(text);
		for (int i = 0; i < text.length(); i++) {
			if (keyword.indexOf(text.charAt(i)) != -1) {
				spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
