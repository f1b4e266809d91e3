/*
 * Shows a vertical list of option entries, each a map whose "option_name" value fills one text
 * row. setViewData refills the backing list in place and, when asked, notifies the adapter.
 * Callers attach a click listener through addOnitemClickListener and read the clicked map from the
 * ListView.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ellaza.android.mapbarmap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选项页中部的菜单列表。每项是一个 HashMap，显示其中的 "option_name"。
 */
public class OptionCenterView extends LinearLayout {

	private final ListView listView;

	/**
	 * Backing list shared with the adapter. It is cleared and refilled rather than replaced, so
	 * the adapter keeps seeing the same list object.
	 */
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public OptionCenterView(Context context) {
		this(context, null);
	}

	public OptionCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The adapter holds this same items list, which is why the field is final and never
		// reassigned.
		listView.setAdapter(new SimpleAdapter(context, items, android.R.layout.simple_list_item_1,
				new String[] { "option_name" }, new int[] { android.R.id.text1 }));
	}

	public ListView getListView() {
		return listView;
	}

	public void addOnitemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 显示 type 对应的菜单。data 为条目列表（List&lt;Map&gt;）时显示它；帮助页没有给出条目时
	 * 显示图例说明、HUD 使用提示、免责声明、语音指令。
	 * @param refresh 是否立即刷新列表
	 */
	@SuppressWarnings("unchecked")
	public void setViewData(OPTION_VIEW_TYPE type, Object data, boolean refresh) {
		// Clearing comes first, so a call that passes neither a list nor the help type leaves the
		// menu empty.
		items.clear();
		if (data instanceof List) {
			for (Object o : (List<Object>) data) {
				// Elements that are not maps are dropped silently, so a list of 5 with one string
				// in it shows 4 rows.
				if (o instanceof Map) {
					items.add((Map<String, Object>) o);
				}
			}
		} else if (type == OPTION_VIEW_TYPE.option_help_info) {
			Context c = getContext();
			addItem(c.getString(R.string.option_icon_explain));
			addItem("HUD使用提示");
			addItem(c.getString(R.string.option_disclaimer));
			addItem(c.getString(R.string.option_voice_command));
		}
		// With refresh false the list contents change, but the ListView is not told until the
		// adapter is notified.
		if (refresh) {
			((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Builds a one-key row in the same shape SimpleAdapter reads.
	 */
	private void addItem(String name) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("option_name", name);
		items.add(item);
	}
}
