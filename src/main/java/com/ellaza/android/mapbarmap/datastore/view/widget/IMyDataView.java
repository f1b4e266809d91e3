/*
 * Declares the downloaded-data management view. Its listener receives back and per-item update,
 * start, pause, resume and open actions carrying a MyDataListViewAdapter.ListViewItemEntity, and
 * update, start and stop actions for all items at once.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

/**
 * 已下载管理界面
 * 
 */
public interface IMyDataView {

    void setOnActionListener(OnActionListener listener);

    OnActionListener getOnActionListener();

    static interface OnActionListener {

        void onBack();

        void onClickItemUpdate(MyDataListViewAdapter.ListViewItemEntity item);

        void onClickItemStart(MyDataListViewAdapter.ListViewItemEntity item);

        void onClickItemPause(MyDataListViewAdapter.ListViewItemEntity item);

        void onClickItemResume(MyDataListViewAdapter.ListViewItemEntity item);

        void onClickItemOpen(MyDataListViewAdapter.ListViewItemEntity item);
        
        void onAllUpdate();
        
        void onAllStart();
        
        void onAllStop();
    }
}
