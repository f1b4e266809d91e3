/*
 * Keeps map marks for POIs keyed by each Poi's generated key, so one key gets at most one mark.
 * Each mark's events go to registered listeners and then to the onPoiEvent hook. Subclasses decide
 * how a mark looks through createOverlay. addOverlay attaches the shared eventListener and stores
 * the mark only if the parent's addMark accepts it. showPois replaces the whole set, while hideAll
 * and showAll toggle existing marks without removing them. The pois list and the visible flag are
 * separate caller-set state; showPois sets visible but never touches pois.
 */
package com.ellaza.android.manager.overlay.poi;

import android.support.annotation.Nullable;

import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>描述：按poi的key管理覆盖图，并分发覆盖图事件</p>
 */
public abstract class PoiOverlayLayer extends OverlayLayer{

    private WeakGenericListeners<PoiOverlayEvent> listeners = new WeakGenericListeners<>();
    /**
     * Holds one entry per key with an added mark. Removal and clearing drop the entry as well,
     * otherwise addOverlay would skip that key later.
     */
    private HashMap<Poi.PoiKey, BaseMark<Poi>> overlaysByKey = new HashMap<>();
    private boolean visible;//搜索结果只有一个时为true
    private ArrayList<Poi> pois = new ArrayList<>();

    public void addListener(Listener.GenericListener<PoiOverlayEvent> l) {
        listeners.add(l);
    }

    /**
     * Returns null when no mark is stored for the key.
     */
    @Nullable
    public BaseMark<Poi> getOverlay(Poi.PoiKey key) {
        return overlaysByKey.get(key);
    }

    protected void onPoiEvent(PoiOverlayEvent event) {
    }

    /**
     * A single listener shared by every mark. It passes each event to outside listeners first,
     * then to the subclass hook.
     */
    private Listener.GenericListener<PoiOverlayEvent> eventListener =
            new Listener.GenericListener() {
                @Override
                public void onEvent(BaseEventInfo info) {
                    dispatchEvent((PoiOverlayEvent) info);
                }

                public void dispatchEvent(PoiOverlayEvent e) {
                    listeners.conveyEvent(e);
                    onPoiEvent(e);
                }
            };

    /**
     * 在搜索中可能需要添加单个/多个覆盖图.
     * @param  poi {@link  Poi}实体对象.
     */
    public void addOverlay(Poi poi) {
        Poi.PoiKey key = poi.generateKey();
        // A key that is already present is skipped, so duplicate POIs in the input produce one
        // mark.
        if (!overlaysByKey.containsKey(key)) {
            BaseMark<Poi> e = createOverlay(poi);
            e.setListener(eventListener);
            boolean success = addMark(e);
            // A mark that addMark rejects is not stored, so a later call with the same key tries
            // again.
            if (success) {
                overlaysByKey.put(key, e);
            }
            if (Log.isLoggable(LogTag.OVERLAY, Log.VERBOSE)) {
                Log.d(LogTag.OVERLAY, " -->> " + ", poi.generateKey() = " + poi.generateKey() + ",poi = " + poi + ",success" + success);
            }
        }
    }


    protected abstract BaseMark<Poi> createOverlay(Poi poi);

    /**
     *显示多个pois.
     * @param pois 多个poi 对象存入的list集合
     */
    public void showPois(ArrayList<Poi> pois) {
        // Existing marks go first, so only the given pois remain. A null list leaves the layer
        // empty with visible false; a list of one sets visible true, and a list of zero or three
        // sets it false.
        clearOverlays();
        if (pois != null && pois.size() == 1){//搜索结果只有一个时特殊处理
            setVisible(true);
        }else {
            setVisible(false);
        }
        if (pois == null) {
            return;
        }
        for (Poi poi : pois) {
            addOverlay(poi);
        }
    }

    public void setPois(ArrayList<Poi> pois){
        // Replaces the contents in place, so a list already returned by getPois sees the new POIs.
        if (this.pois != null){
            this.pois.clear();
            this.pois.addAll(pois);
        }
    }

    public ArrayList<Poi> getPois(){
        return pois;
    }

    /**
     * 移除对应poi key的覆盖图.
     * @param key poi对应的key.
     */
    public void removeOverlay(Poi.PoiKey key) {
        BaseMark<Poi> overlay = overlaysByKey.get(key);
        if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
            Log.i(LogTag.OVERLAY, " -->> , key = " + key + ", overlay = " + overlay);
        }
        // An unknown key only logs; the mark and its map entry are removed together.
        if (overlay != null) {
            removeMark(overlay);
            overlaysByKey.remove(key);
        }
    }

    /**
     * 移除所有覆盖图.
     */
    public void clearOverlays() {
        // Marks and keys are cleared together so that addOverlay can add the same keys again.
        clearMarks();
        overlaysByKey.clear();
    }

    /**
     * 隐藏所有覆盖物.
     */
    public void hideAll() {
        // Sets each stored mark's hidden flag through setHidden2. Entries stay in overlaysByKey,
        // which is what lets showAll restore them.
        if (overlaysByKey != null && overlaysByKey.size() > 0)
            for (Poi.PoiKey poiKey : overlaysByKey.keySet()) {
                BaseMark<Poi> itemOverlay = overlaysByKey.get(poiKey);
                itemOverlay.setHidden2(true);
            }
    }

    /**
     * 恢复覆盖物显示状态，先调用{@link #hideAll}使用才生效.
     */
    public void showAll() {
        if (overlaysByKey != null && overlaysByKey.size() > 0)
            for (Poi.PoiKey poiKey : overlaysByKey.keySet()) {
                BaseMark<Poi> itemOverlay = overlaysByKey.get(poiKey);
                itemOverlay.setHidden2(false);
            }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible){
        this.visible = visible;
    }
}
