package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

/**
 * Single-method callback that hands one Poi back to the caller.
 */
public interface PoiCallback {
    /**
     * 回调Poi
     *
     * @param poi poi
     */
    void onPoiResult(Poi poi);
}
