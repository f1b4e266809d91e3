package com.ellaza.android.mapbarmap.datastore.module;

// Data manager state;
public enum enumDataManagerState {
    UnInit, // not init;
    Default, // default;
    Loading, // loading;
    Pause, // paused;
    Update, // update;
    UnAuthored// 未授权；
}
