// Stand-in for the navigation engine's PoiSearchResultLayer: the map layer of search-result places (kept in Java, drawn by nothing).
package com.ellaza.map;

import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchResultLayer {
	public interface PoiClickedListener {
		void onPoiClicked(PoiItem item);
	}

	private final MapRenderer mRenderer;
	private final List<PoiClickedListener> mListeners = new ArrayList<PoiClickedListener>();
	private final List<PoiItem> mItems = new ArrayList<PoiItem>();
	private PoiItem mSelected;

	public PoiSearchResultLayer(MapRenderer renderer) {
		mRenderer = renderer;
	}

	public void addPoiClickListener(PoiClickedListener listener) {
		mListeners.add(listener);
	}

	public void setPoiItems(ArrayList<PoiItem> items) {
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
	}

	public void setSinglePoiItem(PoiItem item, boolean selected) {
		mItems.clear();
		if (item != null) {
			mItems.add(item);
		}
		mSelected = selected ? item : null;
	}

	/** Selects an item of the layer; one not in the layer selects nothing. */
	public void setSelectedPoiItem(PoiItem item) {
		mSelected = mItems.contains(item) ? item : null;
	}

	public void unselectPoiItem() {
		mSelected = null;
	}

	public void removePoiItem(PoiItem item) {
		mItems.remove(item);
		if (mSelected == item) {
			mSelected = null;
		}
	}

	public void clearAllPois() {
		mItems.clear();
		mSelected = null;
	}

	public List<PoiItem> getPoiItems() {
		return mItems;
	}

	public void release() {
		clearAllPois();
		mListeners.clear();
	}
}
