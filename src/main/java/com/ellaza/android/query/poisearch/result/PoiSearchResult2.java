/*
 * Reads keyword search results straight from the engine's PoiSearch on every call and keeps no
 * copy, so each value reflects what the engine holds at that moment. Paging uses the engine's page
 * size, and buildResponse passes this object to PoiSearchResponseBuilder together with the page
 * number.
 */
package com.ellaza.android.query.poisearch.result;

import android.graphics.Point;

import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchResult;

import java.util.ArrayList;

/**
 * Descpription: 关键字搜索结果：从引擎的搜索结果中按页取 poi，并构建响应
 */
public class PoiSearchResult2 extends BaseSearchResult {

	private PoiSearch poiSearch;
	private PoiSearchResponseBuilder builder = new PoiSearchResponseBuilder();

	public PoiSearchResult2(PoiSearch poiSearch, EnumRespStatus status) {
		super(status);
		this.poiSearch = poiSearch;
	}

	/**
	 * 构建第 pageNum 页（从 1 开始）的响应
	 */
	public NormalQueryResponse buildResponse(int pageNum) {
		return builder.buildResponse(this, pageNum);
	}

	/**
	 * 第 pageIndex 页（从 1 开始）已加载的 poi
	 */
	public ArrayList<PoiItem> getPoiItems(int pageIndex) {
		ArrayList<PoiItem> items = new ArrayList<PoiItem>();
		PoiSearchResult result = poiSearch.getSearchResult();
		int pageSize = getPageSize();
		// A missing result, a page size of zero or less, or a page number below 1 each give an
		// empty list.
		if (result == null || pageSize <= 0 || pageIndex < 1) {
			return items;
		}
		// Only POIs already loaded are returned. With pageSize 10, pageIndex 2 and 15 loaded,
		// indices 10 to 14 give 5 items; a page past the loaded count is empty.
		int end = Math.min(pageIndex * pageSize, result.getCurrentPoiNum());
		for (int i = (pageIndex - 1) * pageSize; i < end; i++) {
			items.add(result.getPoiItemByIndex(i));
		}
		return items;
	}

	/**
	 * 总页数，按总数和每页数量向上取整
	 */
	public int getTotalPages() {
		int pageSize = getPageSize();
		if (pageSize <= 0) {
			return 0;
		}
		int total = getTotalCount();
		// Rounds up: 25 results at 10 per page give 2 plus 1 for the remainder, so 3 pages, while
		// 20 results give exactly 2.
		return total / pageSize + (total % pageSize == 0 ? 0 : 1);
	}

	public int getTotalCount() {
		PoiSearchResult result = poiSearch.getSearchResult();
		return result == null ? 0 : result.getTotalPoiItemSum();
	}

	public int getPageSize() {
		return poiSearch.getPageSize();
	}

	public boolean isNearby() {
		return poiSearch.isNearBy();
	}

	public Point getCenter() {
		return poiSearch.getCenter();
	}

	public int getRange() {
		return poiSearch.getRange();
	}

	public RegionPoiItem getCurrentDistrict() {
		PoiSearchResult result = poiSearch.getSearchResult();
		return result == null ? null : result.getCurrentRegionPoiItem();
	}

	public boolean hasCurrentDistrict() {
		return getCurrentDistrict() != null;
	}
}
