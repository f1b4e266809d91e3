/*
 * Implements POISearcher on top of the engine. Keyword and label searches each create their own
 * PoiSearch, convert its loaded items into POIObject values and report through one
 * SearcherListener. ID lookup reports failure at once, city search and the category tree answer
 * from local data, and reverse geocoding reuses InverseGeocodeSearcherImpl.query. Every result
 * goes through deliver on the main thread.
 */
package com.ellaza.android.search.poi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.geocode.InverseGeocodeSearcherImpl;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 用引擎的 POI 检索与逆地理编码实现 POISearcher，结果在主线程回调。
 */
public class POISearcherImpl implements POISearcher {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private SearcherListener listener;

	/**
	 * Fallback result cap, used when a search passes a cap of zero or less.
	 */
	private int pageSize = 10;

	/**
	 * 0 until setParams is called; a value of 0 or less leaves the engine range untouched.
	 */
	private int range;

	public POISearcherImpl(Context context) {
	}

	@Override
	public void setOnResultListener(SearcherListener listener) {
		this.listener = listener;
	}

	@Override
	public void setParams(int pageSize, int range) {
		this.pageSize = pageSize;
		this.range = range;
	}

	@Override
	public void searchPoiByKeyword(String keyword, String city, int lat, int lon, int pageSize, int pageNum) {
		searchPoiByKeyword(keyword, city, lat, lon, pageSize, pageNum, "");
	}

	@Override
	public void searchPoiByKeyword(String keyword, String city, int lat, int lon, int pageSize, int pageNum,
			String type) {
		// The pageSize argument becomes the cap on returned items. A value of 0 falls back to the
		// field, which is 10 by default.
		search(TYPE_KEYWORD, keyword, city, lat, lon, pageSize);
	}

	@Override
	public void searchPoiByLabel(String name, int lat, int lon) {
		searchPoiByLabel(name, "", lat, lon, false);
	}

	/**
	 * 按名称在坐标附近检索，回调第一个结果（类型 3）
	 */
	public void searchPoiByLabel(String name, String city, int lat, int lon, boolean detail) {
		// A cap of 1 converts only the first loaded item.
		search(TYPE_POI_BY_LABEL, name, city, lat, lon, 1);
	}

	@Override
	public void searchPoiById(String nid, String city) {
		searchPoiById(nid, city, false);
	}

	/**
	 * 引擎的检索不能按 NID 查询：回调无结果（类型 0）
	 */
	public void searchPoiById(String nid, String city, boolean detail) {
		// Reported on the main thread as null with code -1.
		deliver(null, TYPE_POI_BY_ID, -1);
	}

	/**
	 * 城市检索：引擎行政区数据里名称或拼音匹配的城市（直辖市等算作城市），代码是行政区编号（类型 242）
	 */
	@Override
	public void searchCityID(String keyword) {
		List<PoiCityObj> cities = new ArrayList<PoiCityObj>();
		for (PoiCity city : CityManager.getInstance().findCities(keyword)) {
			PoiCityObj obj = new PoiCityObj();
			obj.setName(city.getName());
			// The city code is the engine's numeric id as a string. An empty match list is still
			// reported with code 200.
			obj.setCityCode(String.valueOf(city.getId()));
			cities.add(obj);
		}
		deliver(cities, TYPE_CITY, 200);
	}

	/**
	 * 周边分类：引擎的分类树（json）
	 */
	@Override
	public void searchNearTypeList() {
		List<InfoTypeObject> list = null;
		String tree = PoiSearch.getTypeTreeString();
		// A null or empty tree, or a parse that returns null, is reported as null with code -1.
		if (tree != null && tree.length() > 0) {
			list = Utils.parseJson(tree);
		}
		deliver(list, TYPE_NEAR_TYPE_LIST, list != null ? 200 : -1);
	}

	@Override
	public void getInverseGeocoding(Point point, boolean detail) {
		InverseGeocodeSearcherImpl.query(point, new InverseGeocodeSearcherImpl.Callback() {
			@Override
			public void onDone(InverseGeocodeObject result) {
				deliver(result, TYPE_INVERSE_GEOCODE, result != null ? 200 : -1);
			}
		});
	}

	private void search(final int type, String keyword, String city, int lat, int lon, final int max) {
		// A new engine object per call keeps concurrent searches apart, and the listener captures
		// it to read its result.
		final PoiSearch poiSearch = new PoiSearch();
		if (city != null && city.length() > 0) {
			poiSearch.setCity(city);
		}
		// The center is set only when both coordinates are positive, so 0 for either one searches
		// without a center.
		if (lat > 0 && lon > 0) {
			poiSearch.setCenter(new Point(lon, lat));
		}
		if (range > 0) {
			poiSearch.setRange(range);
		}
		poiSearch.addListener(new PoiSearch.Listener() {
			@Override
			public void onPoiSearch(int event, Object obj) {
				// Only queryFinished delivers results; other events such as page loads are ignored
				// here.
				if (event == PoiSearch.Event.queryFinished) {
					List<POIObject> pois = toPois(poiSearch.getSearchResult(), max > 0 ? max : pageSize);
					if (type == TYPE_POI_BY_LABEL) {
						// Label searches report one POIObject, or null with code -1 when the list
						// is empty.
						deliver(pois.isEmpty() ? null : pois.get(0), type, pois.isEmpty() ? -1 : 200);
					} else {
						deliver(pois, type, 200);
					}
				} else if (event == PoiSearch.Event.queryFailed || event == PoiSearch.Event.queryCancelled) {
					deliver(null, type, -1);
				}
			}
		});
		// The listener is attached before the search starts, so no event is missed.
		poiSearch.searchWithKeyword(keyword);
	}

	private static List<POIObject> toPois(PoiSearchResult result, int max) {
		List<POIObject> pois = new ArrayList<POIObject>();
		if (result == null) {
			return pois;
		}
		// Converts at most the smaller of the loaded count and the cap: with 25 loaded and a cap
		// of 10, indices 0 to 9 are used. Null items are skipped, so the list can be shorter.
		int n = Math.min(result.getCurrentPoiNum(), max);
		for (int i = 0; i < n; i++) {
			PoiItem item = result.getPoiItemByIndex(i);
			if (item == null) {
				continue;
			}
			POIObject poi = new POIObject();
			poi.setName(item.name);
			poi.setAddress(item.address);
			poi.setPhone(item.phoneNum);
			poi.setTypeName(item.typeName);
			poi.setDis(item.distance);
			if (item.position != null) {
				poi.setLon(item.position.x);
				poi.setLat(item.position.y);
			}
			if (item.entryPoint != null) {
				poi.setNaviLon(item.entryPoint.x);
				poi.setNaviLat(item.entryPoint.y);
			}
			pois.add(poi);
		}
		return pois;
	}

	private void deliver(final Object result, final int type, final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the post runs, so a null listener drops the result.
				if (listener != null) {
					listener.onResult(result, type, code);
				}
			}
		});
	}
}
