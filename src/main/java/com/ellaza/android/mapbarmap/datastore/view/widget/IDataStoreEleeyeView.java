/*
 * Declares a data view whose listener receives register, back, download control (start, stop,
 * pause, resume, delete), item clicks by index and pay-state actions.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

/**
 * 电子眼
 */
public interface IDataStoreEleeyeView {

    void setOnActionListener(OnActionListener listener);

    OnActionListener getOnActionListener();

    static interface OnActionListener {

        void onRegister();

        void onBack();

        void onStart();

        void onStop();

        void onPause();

        void onResume();

        void onDelete();

        void onClickItem(int p);
        
        void onPayState();
    }
}
