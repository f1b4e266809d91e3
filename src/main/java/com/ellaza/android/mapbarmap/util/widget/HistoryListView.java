/*
 * List of history entries: each entry is a map, its first key is shown as the title, and the whole
 * map is kept under "TAG" so that getItem can hand it back.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

public class HistoryListView extends ListViewAbs {
    private HistoryListAdapter mAdapter;

    public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public HistoryListView(Context context) {
        super(context);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new HistoryListAdapter(getContext(), this);
    }

    public void addItem(Map<String, String> keyAndCity) {
        if (keyAndCity == null) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(HistoryListAdapter.AdapterHelper.Txt_Title_Name,
                keyAndCity.keySet().toArray(new String[0])[0]);
        data.put("TAG", keyAndCity);
        mAdapter.addItem(data);
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getItem(int position) {
        // Reads the "TAG" entry written by addItem; position counts adapter items, not header or
        // footer rows.
        Map<String, String> item = (Map<String, String>) ((Map<String, Object>) mAdapter
                .getItem(position)).get("TAG");
        return item;
    }
}
