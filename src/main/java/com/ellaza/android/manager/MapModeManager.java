/*
 * Switches the map between flat and perspective views by forwarding to the map manager, logging
 * the request at verbose level.
 */
package com.ellaza.android.manager;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 地图的视角模式：0 为平面(2D)，1 为立体(3D)
 */
public class MapModeManager {
    public static final int MODE_2D = 0;
    public static final int MODE_3D = 1;

    private static final MapModeManager INSTANCE = new MapModeManager();

    private MapModeManager() {
    }

    public static MapModeManager getInstance() {
        return INSTANCE;
    }

    /**
     * 切换地图的视角模式
     */
    public void setMode(int mode) {
        if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
            Log.d(LogTag.MAP, " -->> setMode: " + mode);
        }
        // Only MODE_3D selects the perspective view; any other value, not just MODE_2D, falls back
        // to 2D.
        if (mode == MODE_3D) {
            MapManager.getInstance().set3DMode();
        } else {
            MapManager.getInstance().set2DMode();
        }
    }
}
