/*
 * Base for a layer of map marks. It adds marks to the shared map overlay manager and keeps its own
 * list of them, so a layer removes only the marks it added. The list is guarded by a lock, while
 * overlay manager calls happen outside it, and removal also calls onDetach on each mark.
 */
package com.ellaza.android.manager.overlay.poi;

import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;

/**
 * <p>描述：一层覆盖物：把标注加到地图（{@link MapOverlayManager}）上并记住，可以逐个移除或全部清除</p>
 */
public abstract class OverlayLayer {

    private final ArrayList<BaseMark> marks = new ArrayList<BaseMark>();

    /**
     * 把标注加到地图上；已在地图上的标注不再添加.
     * @return 是否添加成功.
     */
    protected boolean addMark(BaseMark mark) {
        MapOverlayManager overlayManager = MapOverlayManager.getInstance();
        // Refuses a null mark, a mark whose getMark is null, or one the manager already holds, so
        // the same mark is not added twice.
        if (mark == null || mark.getMark() == null || overlayManager.containsOverlay(mark)) {
            return false;
        }
        overlayManager.addOverlay(mark);
        synchronized (marks) {
            marks.add(mark);
        }
        return true;
    }

    /**
     * 从地图上移除本层的一个标注.
     */
    protected void removeMark(BaseMark mark) {
        boolean removed;
        synchronized (marks) {
            removed = marks.remove(mark);
        }
        // A mark not in this layer's list is left on the map and not detached.
        if (removed) {
            MapOverlayManager.getInstance().removeOverlay(mark);
            mark.onDetach();
        }
    }

    /**
     * 从地图上移除本层的全部标注.
     */
    protected void clearMarks() {
        ArrayList<BaseMark> removed;
        synchronized (marks) {
            // Copies and clears the list under the lock, then removes from the map outside it.
            // Other calls on this layer see an empty layer at once and are not blocked during map
            // work.
            removed = new ArrayList<BaseMark>(marks);
            marks.clear();
        }
        if (Log.isLoggable(LogTag.OVERLAY, Log.VERBOSE)) {
            Log.d(LogTag.OVERLAY, " -->> clearMarks, count = " + removed.size());
        }
        for (BaseMark mark : removed) {
            MapOverlayManager.getInstance().removeOverlay(mark);
            mark.onDetach();
        }
    }

    /**
     * @return 本层在地图上的标注个数.
     */
    public int getCount() {
        synchronized (marks) {
            return marks.size();
        }
    }
}
