/*
 * Page data shared by the search pages: menu mode, pick purpose, return flag, selected point,
 * keyword, map area and the last query response. Each setter stores its value and calls change().
 * The response and its SearchHelper are linked: setResponse drops the old helper, and
 * getSearchHelper builds a new one lazily from the current response.
 */
package com.ellaza.android.page.search;

import android.graphics.RectF;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.search.SearchHelper;

/**
 * 搜索类页面共用的页面数据：菜单模式、选点目的、选中的点、搜索结果等。
 */
public class SearchPageData extends PageData {

	/**
	 * Starts as NORMAL, so a new data object counts as a normal search until setMenuMode(RETURN)
	 * is called.
	 */
	private MenuMode menuMode = MenuMode.NORMAL;
	private SpecifyPoiPurpose specifyPurpose;
	private boolean needReturn;
	private Poi poi;
	private String keyword;
	private RectF area;
	private NormalQueryResponse response;
	private SearchHelper searchHelper;

	public MenuMode getMenuMode() {
		return menuMode;
	}

	public void setMenuMode(MenuMode menuMode) {
		this.menuMode = menuMode;
		change();
	}

	/**
	 * 普通搜索（非选点返回）
	 */
	public boolean isNormalSearch() {
		return menuMode != MenuMode.RETURN;
	}

	public SpecifyPoiPurpose getSpecifyPurpose() {
		return specifyPurpose;
	}

	public void setSpecifyPurpose(SpecifyPoiPurpose specifyPurpose) {
		this.specifyPurpose = specifyPurpose;
		change();
	}

	public boolean isNeedReturn() {
		return needReturn;
	}

	public void setNeedReturn(boolean needReturn) {
		this.needReturn = needReturn;
		change();
	}

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
		change();
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		change();
	}

	/**
	 * 搜索范围（地图可见区域）
	 */
	public RectF getArea() {
		return area;
	}

	public void setArea(RectF area) {
		this.area = area;
		change();
	}

	public NormalQueryResponse getResponse() {
		return response;
	}

	/**
	 * 设置新的搜索结果，翻页、筛选等由新的 SearchHelper 负责。
	 */
	public void setResponse(NormalQueryResponse response) {
		this.response = response;
		// Clearing the helper here stops it from paging or filtering a response that has been
		// replaced.
		this.searchHelper = null;
		change();
	}

	public SearchHelper getSearchHelper() {
		// Returns null while no response is set. Otherwise it creates the helper once and reuses
		// it until the next setResponse.
		if (searchHelper == null && response != null) {
			searchHelper = new SearchHelper(response);
		}
		return searchHelper;
	}

}
