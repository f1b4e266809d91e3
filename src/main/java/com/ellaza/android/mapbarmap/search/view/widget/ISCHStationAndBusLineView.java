/*
 * Declares a view that can show either a station list or a bus-line view, holds station POI items
 * and reports taps through a listener. The two setters switch between the two modes.
 */
package com.ellaza.android.mapbarmap.search.view.widget;

import com.ellaza.android.mapbarmap.pojo.POIObject;

public interface ISCHStationAndBusLineView {
	public void setSationListView();

	public void setBusLineView();

	public boolean isOnline();

	public void setKey(String key);

	public void addStationPOIItems(POIObject[] items);

	public void clearOnlinePOIItems();

	public void clearStationPOIItems();

	public POIObject[] getStationPOIItems();

	public POIObject getStationPOIItem(int position);

	public OnActionListener getOnActionListener();

	public void setOnActionListener(OnActionListener listener);

	public interface OnActionListener {
		void onNavi(POIObject poiObject, int position);

		/**
		 * These two callbacks take a plain Object rather than a POIObject, so implementations must
		 * cast to whatever entry type the view passes.
		 */
		void onItemToMap(Object Obj);

		void onChangToDetail(Object Obj, int position);

		void onBack();
	}
}
