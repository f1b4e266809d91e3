/*
 * Page that shows a list of points on the map through MapPoisViewer. Its PoisPageData extends the
 * shared search data with the point list, the selected position and a title, and each setter calls
 * change() after storing its value. The title is kept in the page bundle under its own key, while
 * the list and the index are plain fields.
 */
package com.ellaza.android.page.map;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.map.MapPoisViewer;

import java.util.ArrayList;

/**
 * 在地图上显示一组点（收藏、消息、微信位置等）
 */
@PageSetting(value = MapPoisViewer.class, through = true, transparent = true)
public class MapPoisPage extends AbsSearchPage {

	public static class PoisPageData extends SearchPageData {

		private static final String KEY_TITLE = "map_pois_title";

		private ArrayList<Poi> pois;
		/**
		 * Position into pois. It starts at 0 and is not range-checked here.
		 */
		private int selectedIndex;

		public ArrayList<Poi> getPois() {
			return pois;
		}

		public void setPois(ArrayList<Poi> pois) {
			this.pois = pois;
			change();
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
			change();
		}

		public String getTitle() {
			return getBundle().getString(KEY_TITLE);
		}

		public void setTitle(String title) {
			getBundle().putString(KEY_TITLE, title);
			change();
		}
	}

	@Override
	public PoisPageData getPageData() {
		return (PoisPageData) super.getPageData();
	}
}
