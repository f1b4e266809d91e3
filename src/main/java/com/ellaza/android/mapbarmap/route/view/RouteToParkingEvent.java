/*
 * Finds parking lots near the current route's end point and shows up to five of them as "P"
 * markers on the map. updateMyPois registers a result listener on the SearchPOI singleton and
 * records the route end point in poiObj. sendSearchRequest then reverse-geocodes that point to get
 * a city name and sends the keyword search from inside the geocode callback. When results arrive,
 * the listener copies the first five into parkingList, clears any drawn markers and redraws them.
 * The alreadyShowMyPOIs flag links showMyParkingPoiList and clearMyPois, so markers are added only
 * once until they are cleared.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.OverLayPoints;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.module.SearchPOI;
import com.ellaza.android.mapbarmap.search.module.SearchUtil;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.ig.InverseGeocodeHelper;
import com.ellaza.android.mapbarmap.util.ig.InverseGeocodeResult;
import com.ellaza.android.mapbarmap.util.ig.OnInverseGeocodeListener;
import com.ellaza.android.overlay.GLAnnotIconInfo;
import com.ellaza.android.overlay.MMarker;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RouteToParkingEvent {
	/**
	 * Shared by every use of the class; it is the context handed to SearchPOI, so setAppContext is
	 * expected to run before updateMyPois.
	 */
	private static Context mAppContext = null;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static RouteToParkingEvent instance = null;
	/**
	 * Written by the reverse-geocode callback just before the search request that uses it.
	 */
	private String cityname;
	/**
	 * Route end point captured in updateMyPois; sendSearchRequest reads its point, lon and lat, so
	 * it has to be set first.
	 */
	private POIObject poiObj;
	private Toast toast;

	/**
	 * 地图上自定义POIs的存贮器
	 */
	private OverLayPoints myParkingPoiList = new OverLayPoints();
	/**
	 * 地图上自定义POIs点是否以显示
	 */
	private boolean alreadyShowMyPOIs = false;
	/**
	 * 停车场中存放的点 　
	 */
	private List<POIObject> parkingList = new ArrayList<POIObject>();

	public static void setAppContext(Context pContext) {
		mAppContext = pContext;
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	public static RouteToParkingEvent getInstance() {
		if (instance == null) {
			instance = new RouteToParkingEvent();
		}

		return instance;
	}

	public void updateMyPois() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 开始搜索停车场");
		}

		myParkingPoiList.setMyPoints(true);

		// The listener is registered before the request is sent, so the asynchronous result
		// reaches this callback.
		SearchPOI.getInstance(mAppContext).setOnActionListener(new SearchPOI.onActionListener() {

			@Override
			public void onResult(Object data, int id) {
				// Caps how many parking lots are drawn: 8 results give count 5, and 3 results give
				// count 3.
				final int lengthCount = 5;
				// A null or unexpected result also fails this check and returns early, leaving the
				// previously drawn markers untouched.
				if (!(data instanceof NormalQueryResponse)) {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> 获取停车场数据时获取到了异常数据，停车场图标无法展现");
					}
					return;
				}
				NormalQueryResponse mResponse = (NormalQueryResponse) data;
				if (mResponse == null || mResponse.getPois() == null || mResponse.getPois().size() <= 0) {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> 搜索到的停车场数据为空");
					}
					return;
				}

				// Converts the raw response POIs into POIObject items through two helper steps
				// before they are stored.
				List<POIObject> list = SearchUtil.transPoiList(PoiTransferUtil.transferToPoiObjs(mResponse.getPois()));

				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 获取到停车场数据:" + Arrays.toString(list.toArray()));
				}

				if (!list.isEmpty()) {
					int i = 0;
					int count = (list.size() > lengthCount ? lengthCount : list.size());
					// Old results are dropped so that the new search replaces them rather than
					// adding to them.
					if (parkingList.size() > 0) {
						parkingList.clear();
					}

					for (i = 0; i < count; i++) {
						parkingList.add(list.get(i));
					}

					// Clearing first resets alreadyShowMyPOIs; without it, showMyParkingPoiList
					// would skip drawing while the old markers are still flagged as shown.
					RouteToParkingEvent.this.clearMyPois();
					RouteToParkingEvent.this.showMyParkingPoiList();
				}

			}

		});

		// The search is centred on the end POI of the current navigation route.
		poiObj = POIObject.valueOf(FrameHelper.getNaviController().getRouteInfo().getRoutePoisInfo().getEndPoi());

		sendSearchRequest("停车场");
	}

	/**
	 * Draws only when nothing is flagged as shown and the app's show-my-POI setting is on; the
	 * flag is set even when parkingList is empty.
	 */
	public void showMyParkingPoiList() {
		if (!isAlreadyShowMyPOIs() && NaviApplication.getInstance().isShowMyPoi()) {

			ArrayList<MMarker> marks = new ArrayList<MMarker>();

			if (parkingList != null) {
				for (POIObject p : parkingList) {
					marks.add(poiObject2MMarker(p));
				}
			}

			myParkingPoiList.addOverlays(marks);
			setAlreadyShowMyPOIs(true);
		}
	}

	/**
	 * Removes the overlays only if they were drawn, then allows the next showMyParkingPoiList call
	 * to draw again.
	 */
	public void clearMyPois() {
		if (isAlreadyShowMyPOIs()) {
			myParkingPoiList.clean();
			setAlreadyShowMyPOIs(false);
		}
	}

	/**
	 * Every parking POI gets the same marker style: icon 2001 with the text "P", a fixed vertical
	 * offset of -7 and fixed left and right marker ids.
	 */
	private MMarker poiObject2MMarker(POIObject p) {

		GLAnnotIconInfo mIconInfo;

		mIconInfo = new GLAnnotIconInfo();
		mIconInfo.iconId = 2001;
		mIconInfo.iconPvoit = new PointF(0.5f, 1);
		mIconInfo.tipPvoit = new PointF(0.5f, 0);
		mIconInfo.iconText = "P";
		mIconInfo.iconTextColor = -1;

		mIconInfo.iconTextPvoit = new PointF(0.5f, 0.5f);

		MMarker marker = new MMarker(p, mIconInfo);
		marker.offsetY -= 7;
		marker.mIsDetailTip = false;

		marker.setMMarkerIDLeft(101);
		marker.setMMarkerIDRight(102);

		return marker;

	}

	public boolean isAlreadyShowMyPOIs() {
		return alreadyShowMyPOIs;
	}

	public void setAlreadyShowMyPOIs(boolean alreadyShow) {
		alreadyShowMyPOIs = alreadyShow;
	}

	/**
	 * isCity is set to true, so the reverse-geocode branch runs on every call, and
	 * SearchManager.OFFLINE is set before the query.
	 */
	private void sendSearchRequest(String key) {

		Boolean isCity = true;

		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 搜索停车场 point = " + poiObj.getPoint());
		}
		if (isCity) {
			SearchManager.OFFLINE = true;
			// 逆地理编码取得城市名后再发起搜索
			InverseGeocodeHelper.query(poiObj.getPoint(), new OnInverseGeocodeListener() {

				private InverseGeocodeObject inverseGeocodeObject;

				@Override
				public void onInverseGeocode(InverseGeocodeResult result) {
					inverseGeocodeObject = result.getInverseGeocodeObject();

					// If the geocoder returns no object, the city is looked up from the point
					// through the navigation controller instead.
					if (inverseGeocodeObject != null) {
						cityname = inverseGeocodeObject.getCity();
					} else {
						cityname = FrameHelper.getNaviController().getCityByPoint(poiObj.getPoint());
					}

					if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
						Log.d(LogTag.PUSH, " -->> 搜索停车场  cityname = " + cityname);
					}
					// The search is sent only after the city name is known, using the key, that
					// city and the end point's coordinates.
					SearchPOI.getInstance(mAppContext).sendRequestSearch(4, key, cityname, poiObj.getLon(),
							poiObj.getLat());
				}

			});

		}

	}

	/**
	 * Cancels any toast still on screen so that a new message replaces it instead of queuing
	 * behind it.
	 */
	private Toast showToast(Context con, String str) {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		toast = Toast.makeText(con, str, Toast.LENGTH_SHORT);

		toast.show();

		return toast;
	}

	/**
	 * Returns a new LinkedList holding the same POIObject references in the same order, or an
	 * empty list for null or empty input.
	 */
	public List<POIObject> transPoiList(List<com.ellaza.android.mapbarmap.pojo.POIObject> poilist, boolean isOffline) {
		List<POIObject> poiObjects = new LinkedList<POIObject>();
		if (poilist == null || poilist.size() == 0) {
			return poiObjects;
		}
		int count = poilist.size();
		// 搜索的结果poilist与之前搜索所使用的已是同一POIObject结构，无需转换
		for (int index = 0; index < count; index++) {
			POIObject fet = poilist.get(index);
			poiObjects.add(fet);
		}
		return poiObjects;
	}

	/**
	 * 根据经纬度点获取其所在城市对象
	 * 
	 * @param point
	 *            经纬度点
	 * @return 城市对象，无效时为null
	 */
	public WmrObject getCityObjByPoint(Point point) {
		// Resolves the world-region id that contains the point.
		int id = WorldManager.getInstance().getIdByPosition(point);
		WmrObject obj = new WmrObject(id);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> getCityObjByPoint:specialAdmin = " + obj.specialAdmin + ",level = "
					+ obj.level);
		}
		WmrObject cityObj = new WmrObject(obj.getParentId());
		// Keeps obj itself when it is level 2 and its parent is not a special administrative unit;
		// in every other case it moves up to the parent region.
		if (!cityObj.specialAdmin && obj.level == 2) {
		} else {
			obj = new WmrObject(obj.getParentId());
		}

		// An id of -1 marks an invalid region, and in that case null is returned.
		return (null != obj && obj.getId() != -1) ? obj : null;
	}
}
