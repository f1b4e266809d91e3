/*
 * Keeps offline search settings in static fields and provides the hot category list.
 */
package com.ellaza.android.search.offline;

import android.content.Context;
import android.view.Display;

import com.ellaza.android.search.poi.InfoTypeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线检索的初始化与热门分类
 */
public class MPoiSearcher {

	private static String searchPath;

	private static String productName;

	private static int pageSize = 10;

	private static int range = 200;

	/**
	 * 记录离线数据的路径和检索参数（产品名、每页条数、检索范围）
	 */
	public static void initSearchPath(String path, Context context, String product, Display display,
			boolean offline, int size, int searchRange) {
		// Delegates with a null key.
		initSearchPath(path, context, product, null, display, offline, size, searchRange);
	}

	public static void initSearchPath(String path, Context context, String product, String key, Display display,
			boolean offline, int size, int searchRange) {
		// Only the path, product name, page size and range are stored; the other arguments change
		// no state here.
		searchPath = path;
		productName = product;
		pageSize = size;
		range = searchRange;
	}

	public static String getSearchPath() {
		return searchPath;
	}

	/**
	 * 离线数据中的热门分类。分类随离线数据提供；未初始化离线数据时为空。
	 */
	public static List<InfoTypeObject> getNaviTypeHot() {
		// Returns a new list each time, so callers cannot alter the shared hotTypes.
		return new ArrayList<InfoTypeObject>(hotTypes);
	}

	/**
	 * Declared after its use but initialized when the class loads, before any static method runs.
	 */
	private static final List<InfoTypeObject> hotTypes = new ArrayList<InfoTypeObject>();
}
