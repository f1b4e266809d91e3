/*
 * Shows a dialog pinned to the bottom of the screen with a list of filter words, built on the
 * SDK's abstract dislike dialog. The constructor flattens the supplied word tree once into
 * filterWords. The inner adapter reads that list to render one centered text row per entry. When a
 * row is tapped, the click handler set in onCreate closes the dialog and then passes the chosen
 * word to the listener registered through setListener, if there is one.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.ellaza.android.mapbarmap.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Adapter over the outer filterWords list. Positions map directly to list indices, so
     * getItemId returns the position itself.
     */
    class FilterWordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int i) {
            return filterWords == null ? null : filterWords.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FilterWord item = (FilterWord) getItem(i);
            // A new TextView is built on every call and the recycled view argument is ignored.
            // Each row is white with black centered text and 40 px padding on every side.
            TextView textView = new TextView(getContext());
            textView.setPadding(40,40,40,40);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);

            textView.setText(item.getName());
            return textView;
        }
    }

    /**
     * Optional. While it is null, tapping a row only closes the dialog.
     */
    private OnFilterWordClickListener listener;

    final List<FilterWord> filterWords;

    public CustomDislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context, R.style.ActionSheetDialogStyle);
        this.filterWords = flattenFilterWords(filterWords);
    }

    public void setListener(OnFilterWordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Flattens depth first: a word with second options is replaced by its own recursively
     * flattened options, and the parent is dropped. For example, [A, B{B1, B2}, C] becomes [A, B1,
     * B2, C]. Null input yields an empty list, so filterWords is never null.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> result = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord word : filterWords) {
                if (word.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(word.getOptions()));
                } else {
                    result.add(word);
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // Together with the lines below, this anchors the dialog to the bottom edge at full width
        // and only as tall as its content. With bottom gravity, y = 4 lifts it 4 px off that edge.
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams attributes = window.getAttributes();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        attributes.y = 4;
        window.setAttributes(attributes);

        TTDislikeListView listView = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Closes the dialog before notifying, so it is already closed when the listener
                // runs.
                dismiss();

                if (listener != null) {
                    FilterWord filterWord = null;
                    // Any failure while reading the item is swallowed, and the listener then
                    // receives null.
                    try {
                        filterWord = (FilterWord) adapterView.getAdapter().getItem(i);
                    } catch (Throwable e) {
                    }
                    listener.onFilterWordClick(filterWord);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[] { R.id.lv_dislike_custom };
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    /**
     * The argument can be null when the tapped item could not be read.
     */
    public interface OnFilterWordClickListener {
        public void onFilterWordClick(FilterWord filterWord);
    }
}
