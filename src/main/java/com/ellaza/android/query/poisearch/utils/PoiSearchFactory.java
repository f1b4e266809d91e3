/*
 * Creates a new engine PoiSearch on each call; nothing is cached or shared.
 */
package com.ellaza.android.query.poisearch.utils;

import com.ellaza.poiquery.PoiSearch;

/**
 * Descpription: 创建引擎的 poi 搜索对象
 */
public class PoiSearchFactory {

	public static PoiSearch create() {
		return new PoiSearch();
	}
}
