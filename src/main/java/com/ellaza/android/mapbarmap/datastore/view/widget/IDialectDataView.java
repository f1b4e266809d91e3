/*
 * Declares the dialect data list view. Its listener receives back and per-item start, update,
 * pause, resume and remove actions, each carrying the
 * DialectDataListViewAdapter.ListViewItemEntity involved, plus selection changes with a boolean.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

/**
 * 方言数据
 * 
 */
public interface IDialectDataView {

    void setOnActionListener(OnActionListener listener);

    OnActionListener getOnActionListener();

    static interface OnActionListener {

        void onBack();

        void onClickItemStart(DialectDataListViewAdapter.ListViewItemEntity item);

        void onClickItemUpdate(DialectDataListViewAdapter.ListViewItemEntity item);

        void onClickItemPause(DialectDataListViewAdapter.ListViewItemEntity item);

        void onClickItemResume(DialectDataListViewAdapter.ListViewItemEntity item);

        void onClickItemSelected(DialectDataListViewAdapter.ListViewItemEntity item, boolean b);

        void onClickItemRemove(DialectDataListViewAdapter.ListViewItemEntity item);
    }
}
