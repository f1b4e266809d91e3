/*
 * Declares a search-result screen that keeps two separate POI collections, online and offline.
 * Each collection has its own add, get-all, get-by-position and clear methods. Separate setters
 * switch the display between online, offline and no-data offline modes. The nested listener
 * carries selection, map, navigation, city-switch and filter actions back to the owner. getParams
 * is the one listener method that returns a value, so the view can pull a parameter map from its
 * owner.
 */
package com.ellaza.android.mapbarmap.search.view.widget;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.module.constants.SearchDataConstants;
import com.ellaza.android.query.bean.SortOrFilterOption;

import java.util.Map;

public interface ISCHResultView {

	public interface OnActionListener {
		void onPoiSelected(String cityName, String cityAdmincode, int cdId);

		void onNavi(POIObject item, int position);

		void onItemToMap(POIObject[] items, int position);

		void onBrowserInMap(POIObject[] items);

		void onChangToDetail(POIObject item, int position);

		void onBack();

		void onSearchForCurrectionn(String key);

		void onGoBackCity();

		void onSearchForOldCity();

		void onGoBack();

		void onSearchForNewCity(Object searchinfo);

		void onSearch(String key);

		void onClickFeature(POIObject[] items, int position);

		void onSearchForSortOrFilterOption(SortOrFilterOption bean);

		void onGoTOBuyData();

		/**
		 * The map is keyed by String with untyped values, so the view must cast each value it
		 * reads.
		 */
		Map<String, Object> getParams();

		void onGoMap();
	}

	public void setOnlineText(String text);

	public boolean isOnline();

	public void setOfflineText(String text);

	/**
	 * Both add methods take the same list type, key and isOnline flag, so the target collection is
	 * chosen by which method is called, not by the flag.
	 */
	public void addOnlinePOIItems(POIObject[] items, SearchDataConstants.SCH_RESULT_LIST_TYPE type, String key, boolean isOnline);

	public void addOfflinePOIItems(POIObject[] items, SearchDataConstants.SCH_RESULT_LIST_TYPE type, String key, boolean isOnline);

	public POIObject[] getOfflinePOIItems();

	public POIObject getOfflinePOIItem(int position);

	public POIObject[] getOnlinePOIItems();

	public POIObject getOnlinePOIItem(int position);

	public void clearOnlinePOIItems();

	public void clearOfflinePOIItems();

	public void setOnlineView();

	public void setOFFlineView();

	public void setNoDataOFFlineView();

	public OnActionListener getOnActionListener();

	public void setOnActionListener(OnActionListener listener);

	public void refresh();

}
