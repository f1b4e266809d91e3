/*
 * Finds up to five parking POIs near the route's end while that route is being computed, and shows
 * them on an overlay. The results appear only once both the query result and the end of routing
 * have arrived. Two flags form this meeting point: onRouted sets hasRouted, a successful callback
 * sets hasGotResult, and whichever arrives second triggers flushParkingResults. endPoi marks the
 * current query, so callbacks made for an earlier end are ignored. exit resets the flags, the
 * results and the overlay.
 */
package com.ellaza.android.manager;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.query.bean.response.NormalQueryResponse;

import java.util.ArrayList;

public class ParkingSearcher {

	/**
	 * Largest distance from the end, as measured by GISUtils.calculateDistance, for a result to be
	 * kept.
	 */
	private static final int SEARCH_RADIUS = 500;

	public static final class SingletonHolder {
		public static final ParkingSearcher INSTANCE = new ParkingSearcher();
	}

	/**
	 * Both flags are reset together only after a flush shows results, or by exit.
	 */
	private boolean hasGotResult = false; // 从query获得结果
	private boolean hasRouted = false; // 标识路线引擎算路完成，成功或失败。
	/**
	 * The end of the most recent search; callbacks compare their own end against it by reference.
	 */
	private Poi endPoi;
	private PoiOverlayManager parkingOverlay = PoiOverlayManager.getIllegalInstance();
	private ArrayList<Poi> parkingPois = new ArrayList<Poi>();
	private NormalQueryRequest queryRequest;

	private ParkingSearcher() {
	}

	/**
	 * 算路结束（成功、失败或取消）时调用。
	 */
	protected void onRouted() {
		hasRouted = true;
		flushParkingResults();
	}

	private void flushParkingResults() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ",  NaviStatus.NAVI_RELATED.isActive() = " + NaviStatus.NAVI_RELATED.isActive() + ",  hasGotResult = " + hasGotResult + ",  hasRouted = " + hasRouted + ",  parkingPois.size() = " + parkingPois.size());
		}
		// Example: routing completes first, so hasRouted becomes true and nothing is shown; when
		// the query returns, hasGotResult becomes true and this shows the POIs. Outside
		// navigation-related status both flags stay set until a later flush or exit.
		if (NaviStatus.NAVI_RELATED.isActive() && hasGotResult && hasRouted) {
			if (parkingPois.size() > 0) {
				parkingOverlay.showPois(parkingPois);
			}
			// The flags are reset even when no POI passed the filter, so a stale pair cannot
			// trigger a later flush.
			hasGotResult = false;
			hasRouted = false;
		}
	}
	
	/**
	 * Clears the overlay and the query's stored results, but leaves the flags and parkingPois
	 * untouched.
	 */
	public void cleanAllParking2() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", cleanAllParking()");
		}
		parkingOverlay.clearOverlays();
		if (queryRequest != null) {
			queryRequest.clearSearchResult();
			queryRequest = null;
		}
	}

	public void exit() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", exitParkingSearch, clean all data ");
		}
		hasGotResult = false;
		hasRouted = false;
		parkingPois.clear();
		endPoi = null;
		cleanAllParking2();
	}

	protected void searchParkingNear(Poi endPoi) {
		// No parking search is made in walk mode, and a null end keeps the previous endPoi.
		if (NaviStatus.NAVI_WALK.isActive()) {
			return;
		}
		if (endPoi == null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> , this = " + this + ", endPoi is null, cancel");
			}
			return;
		}
		// Stored before the callback is created, so this search's callback is the only one whose
		// end matches.
		this.endPoi = endPoi;

		// Removes the overlay and query from any earlier search before the new one begins.
		cleanAllParking2();
		if (parkingPois.size() > 0) {
			parkingPois.clear();
		}

		SearchInfoBean sBean = new SearchInfoBean();
		sBean.setKeyWords("停车场");
		sBean.setVisitorSrc("10010");
		sBean.setCity(endPoi.getCity());
		sBean.setUserNearby(true); // 开启附近搜索
		sBean.setSearchPoint(endPoi.getPoint()); // 设置为终点
		sBean.setUseLocation(true); // 使用定位
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", bean = " + sBean);
		}
		ParkingQueryCallback callback = new ParkingQueryCallback();
		// The callback remembers which end it was made for, so a result that arrives after the end
		// has changed can be detected.
		callback.setQueryEndPoi(endPoi);
		queryRequest = SearchController.SingletonHolder.INSTANCE.createNormalQueryRequest(sBean, callback);
	}

	private class ParkingQueryCallback implements QueryListener {

		private Poi queryEndPoi;

		@Override
		public void onResult(BaseQueryResponse result) {
			if (result == null) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: query return null ");
				}
				return;
			}
			if (result instanceof NormalQueryResponse) {
				NormalQueryResponse nResult = (NormalQueryResponse) result;
				// Only status code 0 is treated as success; any other code is just logged.
				if (nResult.getStatusCode() == 0) {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: query return succeed ");
					}
					// 如果更改了终点，则不使用此次查询结果。
					if (endPoi == getQueryEndPoi()) {

						filterParkingPois(nResult.getPois());
						// The results are filtered into parkingPois before the flag is set, so the
						// flush sees the final list.
						hasGotResult = true;
						flushParkingResults();
					} else if (endPoi != null) {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: endPoi has changed ." + "queryEndPoi= " + getQueryEndPoi().getPoint() + ", oriEndPoi = " + endPoi.getPoint());
						}
					} else {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: endPoi is null! ");
						}
					}
				} else {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: query return failed ");
					}
				}
			} else {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> , this = " + this + ", Result: query error ");
				}
			}
		}

		public Poi getQueryEndPoi() {
			return queryEndPoi;
		}

		public void setQueryEndPoi(Poi queryEndPoi) {
			this.queryEndPoi = queryEndPoi;
		}

	}

	/**
	 * Appends to parkingPois, which searchParkingNear emptied beforehand, and stops at five.
	 * Example: results at distances 100, 600 and 300 keep only the ones at 100 and 300.
	 */
	private void filterParkingPois(ArrayList<Poi> pois) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , this = " + this + ", pois.size() = " + (pois == null ? "null" : String.valueOf(pois.size())));
		}
		if (pois != null && pois.size() > 0) {
			for (Poi poi : pois) {
				if (GISUtils.calculateDistance(poi.getPoint(), endPoi.getPoint()) <= SEARCH_RADIUS) {
					parkingPois.add(poi);
				}
				if (parkingPois.size() >= 5) {
					break;
				}
			}
		} else {
			// A null or empty result leaves the list empty, so the flush shows nothing.
			parkingPois.clear();
		}
	}

}
