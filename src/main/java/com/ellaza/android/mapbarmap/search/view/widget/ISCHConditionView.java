/*
 * Declares the contract for a search-condition screen. The screen holds the current city and
 * search key, a history array and a suggestion list whose visibility callers can query or clear.
 * Through the nested listener it hands search, navigation, map and back requests to its owner. The
 * owner installs the listener with setOnActionListener, and the view reads it back with
 * getOnActionListener.
 */
package com.ellaza.android.mapbarmap.search.view.widget;

import android.view.View;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.bean.SearchHistoryItem;

public interface ISCHConditionView {
	public interface OnActionListener {
		void onSearchForSuggest(final String key, final String suggestone);

		/**
		 * The two onSearch overloads differ only by arity. This one takes the city first and adds
		 * a boolean flag, while the two-string overload takes the key first.
		 */
		void onSearch(String searchcity, String key, boolean isori);

		void onSearch(final String key, final String city);

		void onSearchUseNearby(final String types, final String keyName, final String adminCode);

		void startNavi(final POIObject item);

		void onItemToMap(final POIObject item);

		void onBack();

		void goTOOffenAdress();

		void goyudinghotel();

		void goTONearby();

	}

	public void refresh();

	public void setCity(String city);

	public String getCity();

	public void refreshCurrentView();

	public void setKey(String key);

	public String getKey();

	public void setCurrentView();

	public View getCurrentEditText();

	public void setHistoryItems(SearchHistoryItem[] history);

	public SearchHistoryItem[] getHistoryItems();

	public void clearHistory();

	public OnActionListener getOnActionListener();

	public void setOnActionListener(OnActionListener listener);

	public void SetSuggestListViewGone();

	public int getSuggestListViewIsVisibile();

	public boolean getGOBackDirect();

	public View getSuggestLay();

	public void setHotGridViewShow(int visible);
}
