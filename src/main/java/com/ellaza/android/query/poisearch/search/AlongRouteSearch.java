/*
 * Runs a POI search along a route, online when the network is reachable and offline otherwise, and
 * reports an AlongRouteResult to the listener given at construction. start validates the
 * parameters and picks a path; each path configures its engine, attaches that engine's
 * EnrouteListener and calls query. On a result event, the inner listener reads up to MAX_POI_COUNT
 * items from the engine selected by isOnline, tags them as along-route POIs and delivers them. An
 * online error other than cancel or no-result switches to the offline engine. lastResult holds the
 * result most recently delivered.
 */
package com.ellaza.android.query.poisearch.search;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.poisearch.input.ParamAlongRoutePoiSearch;
import com.ellaza.android.query.poisearch.result.AlongRouteResult;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.poiquery.EnroutePoiSearch;
import com.ellaza.poiquery.OfflineEnroutePoiSearch;
import com.ellaza.poiquery.OnlineEnroutePoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import com.ellaza.poiquery.PoiSearchResult;

import java.util.ArrayList;

/**
 * Descpription: 沿途搜索
 */
public class AlongRouteSearch {
	/**
	 * 最大兴趣点数量
	 */
	private static final int MAX_POI_COUNT = 20;
	/**
	 * 是否网络模式
	 */
	private boolean isOnline = true;
	private ParamAlongRoutePoiSearch param;
	/**
	 * Each engine gets its own listener instance, but both call back into this object and share
	 * isOnline, lastResult and listener.
	 */
	private EnrouteListener onlineListener = new EnrouteListener();
	private EnrouteListener offlineListener = new EnrouteListener();
	private OnlineEnroutePoiSearch onlineSearch = new OnlineEnroutePoiSearch();
	private OfflineEnroutePoiSearch offlineSearch = new OfflineEnroutePoiSearch();
	/**
	 * Called without a null check for every event, so it must be non-null before any search event
	 * arrives.
	 */
	private Listener.GenericListener<AlongRouteResult> listener;
	private AlongRouteResult lastResult;

	public AlongRouteSearch(ParamAlongRoutePoiSearch param, Listener.GenericListener<AlongRouteResult> listener) {
		this.param = param;
		this.listener = listener;
	}

	/**
	 * 开始
	 */
	public void start() {
		// Invalid parameters end the call silently; the listener is not notified.
		if (param == null || !param.isParamValid()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->> AlongRoutePoiSearch, the parameter is invalid ");
			}
			return;
		}

		// 网络连接正常
		if (NetUtil.isNetLinked(GlobalUtil.getContext())) {
			searchOnline();
		} else {
			searchOffline();
		}
	}

	/**
	 * 网络查询
	 */
	private void searchOnline() {
		// isOnline must be set before query so that fetchPoiItems later reads from this engine's
		// result.
		isOnline = true;
		onlineSearch.addListener(onlineListener);
		onlineSearch.setKeyword(param.getKeyword());
		onlineSearch.setRouteLinksWithRouteBase(param.getRouteBase());
		onlineSearch.setMaxPoiCount(param.getMaxResultNum());
		// Online, range becomes the diffusion distance and maxDistance is used for both highway
		// and non-highway search distances.
		onlineSearch.setDiffusionDistance(param.getRange());
		// 在高速路上到路径的最大距离
		onlineSearch.setSearchDistanceOnHighway(param.getMaxDistance());
		// 在非高速路上到路径的最大距离
		onlineSearch.setSearchDistanceOnNonhighway(param.getMaxDistance());
		onlineSearch.setDataPreference(1);

		onlineSearch.query();

	}

	/**
	 * 离线查询
	 */
	private void searchOffline() {
		isOnline = false;
		offlineSearch.addListener(offlineListener);
		offlineSearch.setKeyword(param.getKeyword());
		// Offline, the car position comes from center, maxDistance becomes the enroute distance
		// and range becomes the search width.
		offlineSearch.setCarPosition(param.getCenter());
		offlineSearch.setEnrouteSearchDistance(param.getMaxDistance());
		offlineSearch.setEnrouteSearchWidth(param.getRange());
		offlineSearch.setRoute(param.getRouteBase());
		offlineSearch.setMaxPoiCount(param.getMaxResultNum());
		offlineSearch.setDataPreference(0);

		offlineSearch.query();
	}

	/**
	 * 获取搜索结果，并且收集poi数据
	 */
	private ArrayList<Poi> collectPois() {
		// 获取搜索结果
		ArrayList<PoiItem> poiList = fetchPoiItems();
		ArrayList<Poi> pois = new ArrayList<Poi>();
		// A null or empty item list yields an empty list, never null.
		if (poiList != null && poiList.size() > 0) {
			for (PoiItem poiItem : poiList) {
				Poi poi = new Poi(poiItem);
				poi.addPOITag(POIType.ALONG_SEARCH_POINT);
				pois.add(poi);
			}
		}

		return pois;
	}

	/**
	 * 获取搜索结果
	 */
	private ArrayList<PoiItem> fetchPoiItems() {
		ArrayList<PoiItem> poiList = new ArrayList<PoiItem>();
		PoiSearchResult currentReuslt = null;
		// After an offline fallback isOnline is false, so results are read from the offline
		// engine.
		if (isOnline) {
			currentReuslt = onlineSearch.getSearchResult();
		} else {
			currentReuslt = offlineSearch.getSearchResult();
		}
		// 收集poi数据，最大收集 MAX_POI_COUNT 个
		int count = currentReuslt.getCurrentPoiNum();
		if (count > MAX_POI_COUNT) {
			// Example: an engine reporting 35 POIs yields 20 items, and one reporting 8 yields all
			// 8.
			count = MAX_POI_COUNT;
		}
		for (int i = 0; i < count; i++) {
			PoiItem innerItem = currentReuslt.getPoiItemByIndex(i);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, innerItem.toString());
			}
			poiList.add(innerItem);
		}
		return poiList;
	}

	/**
	 * Cancels and destroys both engines, whichever one ran; the fields keep the destroyed
	 * instances.
	 */
	public void cancel() {
		if (onlineSearch != null) {
			onlineSearch.cancel();
			onlineSearch.destroy();
		}
		if (offlineSearch != null) {
			offlineSearch.cancel();
			offlineSearch.destroy();
		}
	}

	/**
	 * Dispatches on the engine's event code: 5 collects and delivers POIs, 4 handles an error, and
	 * 2 reports cancellation.
	 */
	class EnrouteListener implements EnroutePoiSearch.EnroutePoiSearchListener {

		@Override
		public void onEnroutePoiSearch(int what, Object arg) {
			switch (what) {
			case 5:
				ArrayList<Poi> pois = collectPois();
				// 有结果
				lastResult = new AlongRouteResult(null, pois, EnumRespStatus.RESP_NONE);
                lastResult.setEvent(EnumRespStatus.RESP_NONE);
				listener.onEvent(lastResult);
				break;
			case 4:
				PoiSearchErrorInfo errorInfo = (PoiSearchErrorInfo) arg;
				// An online error other than cancel or no-result starts the offline search and
				// returns without notifying the listener, so the caller only sees the offline
				// outcome. Offline errors, and online cancel or no-result, fall through and are
				// reported.
				if (isOnline) {
					// 取消查询时，不处理
					if (EnumRespStatus.valueOf(errorInfo.code) != EnumRespStatus.RESP_QUERY_CANCELED
							&& EnumRespStatus.valueOf(errorInfo.code) != EnumRespStatus.RESP_NO_RESULT) {
						searchOffline();
						return;
					}
				}
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> , this = " + this
                            + ", errorInfo.code = " + errorInfo.code
							+ ", errorInfo.info = " + errorInfo.info);
				}
				// Error results carry no POIs; the status is mapped from the error code.
				lastResult = new AlongRouteResult(null, null, EnumRespStatus.valueOf(errorInfo.code));
                lastResult.setEvent(EnumRespStatus.valueOf(errorInfo.code));
				listener.onEvent(lastResult);
				break;
			case 2:
				// 取消查询
                AlongRouteSearch.this.lastResult = new AlongRouteResult(null, null, EnumRespStatus.RESP_QUERY_CANCELED);
                lastResult.setEvent(EnumRespStatus.RESP_QUERY_CANCELED);
                // Execution then falls into default, which only breaks.
                listener.onEvent(lastResult);
			default:
				break;
			}
		}

	}
}
