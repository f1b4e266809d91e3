/*
 * Keeps the home, company and favorite POIs in step with the overlay manager's favorite layer, and
 * turns that layer's clicks into PoiClickEvents for registered listeners. Each setter updates the
 * map layer and the local copy together, so that a later click can be mapped back to a Poi. Home
 * and company clicks use the stored fields. A favorite click looks up the item's index in the
 * layer and reads the Poi at that same index in favPois, which only works while both lists hold
 * the same POIs in the same order. One shared instance, built on the first getInstance call,
 * registers the layer listener once, in its constructor.
 */
package com.ellaza.android.manager.overlay.poi;

import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.listener.PoiClickEvent;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.FavoritePoiLayer;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>描述：管理家、公司和收藏点，并分发收藏图层的点击事件</p>
 */
public class PoiFavoriteManager {

    /**
     * Receives each click event built by the favorite-layer callback below; listeners are added
     * through addListener.
     */
    private WeakGenericListeners<PoiClickEvent> listeners;
    private Poi homePoi;
    private Poi companyPoi;
    private MapOverlayManager layerManager;
    /**
     * Must stay in the same order as the favorites handed to the map layer, because
     * onFavPoiClicked uses a clicked item's layer index as a position in this list.
     */
    private ArrayList<Poi> favPois = new ArrayList<>();

    private PoiFavoriteManager() {
        listeners = new WeakGenericListeners<>();
        layerManager = MapOverlayManager.getInstance();
        layerManager.addFavoriteListener(new FavoritePoiLayer.Listener() {
            @Override
            public void onHomeClicked(NcPoiFavoriteItem item) {
                // The clicked item is not read. The event carries the stored homePoi, which is
                // null if no home was set or after reset.
                PoiClickEvent poiClickEvent = new PoiClickEvent();
                poiClickEvent.setEvent(POIEventType.CLICK);
                poiClickEvent.setPoi(homePoi);
                listeners.conveyEvent(poiClickEvent);
            }

            @Override
            public void onCompanyClicked(NcPoiFavoriteItem item) {
                PoiClickEvent poiClickEvent = new PoiClickEvent();
                poiClickEvent.setEvent(POIEventType.CLICK);
                poiClickEvent.setPoi(companyPoi);
                listeners.conveyEvent(poiClickEvent);
            }

            @Override
            public void onFavPoiClicked(NcPoiFavoriteItem item) {
                PoiClickEvent poiClickEvent = new PoiClickEvent();
                poiClickEvent.setEvent(POIEventType.CLICK);
                // indexOfFavorite gives the item's position in the layer, and that position is
                // used directly in favPois. Every change to the favorites therefore goes to both
                // sides.
                poiClickEvent.setPoi(favPois.get(layerManager.indexOfFavorite(item)));
                listeners.conveyEvent(poiClickEvent);
                if (Log.isLoggable(LogTag.CLICK, Log.VERBOSE)) {
                    Log.d(LogTag.CLICK, " -->> , this = " + this + ", item = " + item);
                }
            }
        });
    }

    public Poi getHomePoi() {
        return homePoi;
    }

    public Poi getCompanyPoi() {
        return companyPoi;
    }

    public ArrayList<Poi> getFavPois() {
        return favPois;
    }

    /**
     * Matches by coordinates through isLatLonEquals, checking home, then company, then favorites
     * in list order, and returns the first match's PoiItem. A null input or no match gives null.
     * For example, a poi at the same spot as both home and a favorite resolves to home's PoiItem.
     */
    public PoiItem findPoiItem(Poi poi){
        if (poi == null)
            return null;
        if (poi.isLatLonEquals(homePoi))
            return homePoi.getPoiItem();
        if (poi.isLatLonEquals(companyPoi))
            return companyPoi.getPoiItem();
        for (Poi p : favPois) {
            if (poi.isLatLonEquals(p))
                return p.getPoiItem();
        }
        return null;
    }

    /**
     * The JVM initializes this holder, and so builds the instance and registers its layer
     * listener, on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final PoiFavoriteManager instance = new PoiFavoriteManager();
    }

    public static PoiFavoriteManager getInstance(){
        return SingletonHolder.instance;
    }

    public void addListener(Listener.GenericListener<PoiClickEvent> listener){
        listeners.add(listener);
    }

    public void clearLayer() {
        // Only clears the selection on the layer; the stored home, company and favorites stay.
        layerManager.unselectFavorites();
    }

    public void setHomePoi(Poi poi) {
        // A null poi is passed to the layer as it is, as reset does.
        layerManager.setHome(poi);
        this.homePoi = poi;
    }

    public void setCompanyPoi(Poi poi) {
        layerManager.setCompany(poi);
        this.companyPoi = poi;
    }

    public void setFavPois(List<Poi> pois) {
        if (pois != null){
            // A null list is ignored. The input is copied before favPois is cleared, so passing
            // getFavPois() itself still works; clearing first would also empty the caller's list.
            List<Poi> copy = new ArrayList<>(pois);
            favPois.clear();
            favPois.addAll(copy);
            layerManager.syncFavorites(pois);
        }
    }

    public void addFavPoi(Poi poi) {
        // Appends on both sides, so the new favorite's layer index matches its position here.
        favPois.add(poi);
        layerManager.addFavorite(poi);
    }

    public void removeFavPoi(Poi poi) {
        // Removes only the first favorite whose latitude and longitude equal poi's exactly (== on
        // both values). It then asks the layer to remove poi whether or not a local match was
        // found.
        Iterator<Poi> iterator = favPois.iterator();
        Poi p ;
        while (iterator.hasNext()){
            p = iterator.next();
            if (poi.getLat() == p.getLat() && poi.getLon() == p.getLon()){
                iterator.remove();
                break;
            }
        }
        layerManager.removeFavorite(poi);
    }

    public void reset() {
        companyPoi = null;
        homePoi = null;
        favPois.clear();
        // The casts select the List and Poi overloads of the layer methods for the null arguments.
        layerManager.syncFavorites((List<Poi>) null);
        layerManager.setHome((Poi)null);
        layerManager.setCompany((Poi)null);
    }
}
