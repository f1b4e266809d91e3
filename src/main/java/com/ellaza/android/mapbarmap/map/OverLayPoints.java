/*
 * Tracks markers drawn on the navigation map in two collections: a list for lookup by position and
 * a map keyed by each marker's POI key for removal. Every add or remove updates both collections
 * and also adds or removes the marker's annotation on the map view's controller, so the three stay
 * in step. onTap hands the index and the isMyPoints flag to NaviManager.showPois.
 */
package com.ellaza.android.mapbarmap.map;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.pojo.POIObject.Key;
import com.ellaza.android.overlay.MMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OverLayPoints {
	/** 一组overlay */
	private ArrayList<MMarker> mOverlays = new ArrayList<MMarker>();
	/** 是否是通过搜索展示MARKER */
	private boolean isMyPoints = false;
	/** POI与MMarker的对应，便于删除 */
	private HashMap<Key, MMarker> mMMarkerMap = new HashMap<POIObject.Key, MMarker>();

	public void setMyPoints(boolean b) {
		isMyPoints = b;
	}

	public boolean isMyPoints() {
		return isMyPoints;
	}

	/**
	 * 根据index取Marker，越界时取首个或末个
	 */
	public MMarker createItem(int index) {
		MMarker item = null;
		// Out-of-range indexes wrap around. With 3 markers, index 3 or 5 gives the first marker
		// (index 0), and -1 or -4 gives the last (index 2).
		if (size() == 0) {
			return null;
		} else if (index >= size()) {
			index = 0;
		} else if (index < 0) {
			index = size() - 1;
		}

		item = mOverlays.get(index);
		return item;
	}

	public int size() {
		return mOverlays.size();
	}

	/*
	 * 通过传递MMarker集合显示MARKER
	 */
	public void addOverlays(List<MMarker> overlays) {
		for (MMarker overlayItem : overlays) {
			mOverlays.add(overlayItem);
			// If two markers produce equal keys, the list keeps both but the map keeps only the
			// later one. removeOverlay can then reach only that later marker.
			mMMarkerMap.put(overlayItem.mPoi.generateKey(), overlayItem);
			NaviManager.getNaviManager().getNaviMapView().getController()
					.addAnnotation(overlayItem.getAnnot());
		}
	}

	/*
	 * 添加一个overlay
	 */
	public void addOverlay(MMarker overlay) {
		if (overlay == null)
			return;
		mOverlays.add(overlay);
		Key key = overlay.mPoi.generateKey();
		mMMarkerMap.put(key, overlay);
		NaviManager.getNaviManager().getNaviMapView().getController().addAnnotation(overlay.getAnnot());
	}

	/*
	 * 删除一个overlay
	 */
	public void removeOverlay(Key key) {
		if (key == null)
			return;
		// The marker is found through the map. An unknown key leaves the list and the map view
		// untouched.
		MMarker m = mMMarkerMap.remove(key);
		if (m != null) {
			mOverlays.remove(m);
			NaviManager.getNaviManager().getNaviMapView().getController().removeAnnotation(m.getAnnot());
		}
	}

	/**
	 * 通过类型删除overlay
	 * 
	 * @param category
	 *            POI的类型
	 */
	public void removeAllOverlayByCategory(int category) {
		// Keys are copied into an array first, so removing entries from the map inside the loop
		// does not break iteration over its key set.
		Object[] array = mMMarkerMap.keySet().toArray();
		for (Object obj : array) {
			Key k = (Key) obj;
			if (k.getCategory() == category) {
				MMarker m = mMMarkerMap.remove(k);
				mOverlays.remove(m);
				NaviManager.getNaviManager().getNaviMapView().getController().removeAnnotation(m.getAnnot());
			}
		}
	}

	/**
	 * 清除所有overlay
	 */
	public void clean() {
		// Each annotation is removed from the map view before both collections are emptied.
		// Clearing first would lose the references needed for removal.
		for (int i = 0; i < mOverlays.size(); i++) {
			NaviManager.getNaviManager().getNaviMapView().getController().removeAnnotation(mOverlays.get(i).getAnnot());
		}
		mOverlays.clear();
		mMMarkerMap.clear();
	}

	public boolean onTap(int index) {
		NaviManager vm = NaviManager.getNaviManager();
		// Always returns false after delegating the index and the search flag to showPois.
		vm.showPois(index, isMyPoints, false);
		return false;
	}

	
	public void setFocus(MMarker item) {
		item.getAnnot().showCallout(true);
	}

}
