/*
 * Adapter for history rows inflated from item_history_listitem. createFromAndTo pairs the key
 * "title" with the view item_history_title_id, and the listener, value and click hooks do no work
 * of their own and return false.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ellaza.android.mapbarmap.R;

public class HistoryListAdapter extends BaseAdapterAbs {

    public HistoryListAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    protected void createFromAndTo() {
        mFrom = new String[] { AdapterHelper.Txt_Title_Name };
        mTo = new int[] { R.id.item_history_title_id };
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_history_listitem, parent, false);
        return view;
    }

    @Override
    protected boolean setListener(View view, String key, OnItemViewClickListener listener) {
        return false;
    }

    @Override
    protected boolean setItemValue(int position, View view, String key, Object data) {
        return false;
    }

    @Override
    protected boolean onClickItemView(View view, int position, long id) {
        return false;
    }

    public static final class AdapterHelper {
        /**
         * Key that HistoryListView.addItem uses for the row title, so it must match the entry
         * placed in mFrom.
         */
        public static final String Txt_Title_Name = "title";

    }

}
