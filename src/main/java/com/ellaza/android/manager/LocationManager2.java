/*
 * Tracks the device position for the app. startLocation creates a LocationClient with this
 * singleton as its listener, and each fix arrives in onLocationChanged. That method converts the
 * fix (except cell fixes), stores it as lastLocation, refreshes and persists the "my location"
 * POI, reverse-geocodes it when needed, and notifies the location, POI and star-map listeners. One
 * star-map object is reused and re-sent from the provider status callbacks too. Before any fix,
 * getLocation and getMyPoi fall back to the JSON saved in ManagerPrefs.lastLocationPoint, then to
 * AppConstants.DEFAULT_LOCATION.
 */
package com.ellaza.android.manager;

import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ellaza.android.AppConstants;
import com.ellaza.android.controller.CityController;
import com.ellaza.android.controller.PoiCallback;
import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.geocode.ReverseGeocodeListener;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.android.query.geocode.ReverseGeocoder2;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.viewer.starmap.StarMapInfo;
import com.ellaza.mapdal.GpsTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位管理器。
 * 
 */
public class LocationManager2 implements LocationListener {
	/**
	 * 刷新定位的最小间隔（毫秒）。
	 */
	private static final int REFRESH_INTERVAL = 1000;

	/**
	 * 最后位置。
	 */
	private Location lastLocation;
	
	/**
	 * 是否需要更新POI
	 */
	private boolean needPoiUpdate = true;
	
	/**
	 * 我的位置的POI
	 */
	private Poi myPoi = new Poi();

	/**
	 * 定位客户端。
	 */
	private LocationClient locationClient = null;
	/**
	 * Set only after the first startLocation has created the client; until then locationClient is
	 * null, and updateLocationClient dereferences it.
	 */
	private boolean inited;
	private WeakSuccinctListeners locationListeners = new WeakSuccinctListeners();
	/**
	 * Fired only from the reverse-geocode callback, not on every fix.
	 */
	private WeakSuccinctListeners poiListeners = new WeakSuccinctListeners();
	private WeakGenericListeners<StarMapInfo> starMapListeners = new WeakGenericListeners<StarMapInfo>();
	
	/**
	 * GPS搜索模组。
	 */
	private int locationMode;
	
	/**
	 * 当前使用模组。
	 */
	private int currentModule = 273;

	// -----星图，GPS使用
	// 放在定位所以方便统一GPS使用方式。
	private GpsTracker gpsTracker = GpsTracker.getInstance();
	// 需要一直使用的点
	private Point gpsPoint = new Point();
	/**
	 * One shared instance, mutated and re-sent on every callback, so a listener that keeps a
	 * reference sees later changes.
	 */
	private StarMapInfo starMapInfo = new StarMapInfo();

		/**
		* 添加定位监听器。
		* @param listener 定位监听器
		*/
		public void addLocationListener(Listener.SuccinctListener listener) {
			locationListeners.add(listener);
		}

	/**
	 * 添加POI更新的监听器。
	 * @param listener POI更新的监听器
	 */
	public void addPoiListener(Listener.SuccinctListener listener) {
		poiListeners.add(listener);
	}
	
	/**
	 * 添加星图监听器。
	 * @param listener 星图监听器
	 */
	public void addStarMapListener(Listener.GenericListener<StarMapInfo> listener) {
		starMapListeners.add(listener);
	}
	
	/**
	 * 私有构造器。
	 */
	private LocationManager2() {
	}
	
	/**
	 * 通知POI列表监听器
	 */
	private void notifyPoiListeners() {
		poiListeners.conveyEvent();
	}

	/**
	 * 单例持有者。 单例。
	 */
	public static class LocationHolder {
		private static final LocationManager2 instance = new LocationManager2();
	}

	/**
	 * 获取定位管理器。
	 * 
	 * @return 定位管理器实例
	 */
	public static LocationManager2 getInstance() {
		return LocationHolder.instance;
	}
	
	public boolean isInited() {
		return inited;
	}
	
	/**
	 * 启动定位服务。
	 * @param locationModule 定位模组
	 */
	public void startLocation(int locationModule) {
		// The mode is recorded first so that either branch applies the new value.
		locationMode = locationModule;
		if (inited) {
			// Repeated starts go through the reducer instead of reconfiguring the client directly.
			refreshReducer.highFrequency();// 刷新定位
		} else {
			locationClient = new LocationClient(GlobalUtil.getContext());
			locationClient.addListener(this);
			// Runs while inited is still false, which forces applyClientOption and start even when
			// the requested mode equals the initial currentModule.
			updateLocationClient();
			inited = true;
		}
	}
	
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			updateLocationClient();
		}
	};
	/**
	 * Built with REFRESH_INTERVAL (1000 ms); its lowFrequency callback posts refreshRunnable to
	 * the GlobalUtil handler, so the client update runs there rather than on the caller's thread.
	 */
	private LastFrequencyReducer refreshReducer = new LastFrequencyReducer(
			REFRESH_INTERVAL) {
		@Override
		public void lowFrequency() {
			GlobalUtil.getHandler().post(refreshRunnable);
		}
	};
	
	/**
	 * 按需更新定位客户端配置并启动。
	 */
	private void updateLocationClient() {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.d(LogTag.LOCATION, " -->> "
					+ ", inited = " + inited
					+ "\n, currentUseModule = "
					+ currentModule
					+ "\n, locationModeCache = "
					+ locationMode
					+ "\n, locationClient.isStarted() = "
					+ locationClient.isStarted() + "\n");
		}
		// After initialization the client is reconfigured only when the requested mode differs
		// from the one last applied; a repeated start with the same mode does nothing here.
		if (!inited || currentModule != locationMode) {
			applyClientOption(locationMode);
			if (!locationClient.isStarted()) {
				locationClient.start();
			} else {
				locationClient.reStart();// 修改定位方式后需要调此功能更新定位方式！
			}
		}
	}
	
	/**
	 * 当前位置点。
	 * @return 当前位置点坐标。
	 */
	private Point cachedPoint;
	/**
	 * Converts the current longitude and latitude to integer map coordinates with
	 * GISUtils.castToInt. It returns the cached Point while both values are unchanged and
	 * allocates a new one only when either differs.
	 */
	private Point getCurrentPoint() {
		Location location = getLocation();
		int x = GISUtils.castToInt(location
				.getLongitude());
		int y = GISUtils.castToInt(location
				.getLatitude());

		if (cachedPoint == null || cachedPoint.x != x
				|| cachedPoint.y != y) {
			cachedPoint = new Point(x, y);
		}
		return cachedPoint;
	}
	
	/**
	 * 应用定位模组。
	 * @param locationModule 定位模组
	 */
	private void applyClientOption(int locationModule) {
		LocationClientOption option = new LocationClientOption();
		// The priority carries the mode value as given; currentModule is updated afterwards so
		// updateLocationClient can skip an identical mode.
		option.setPriority(locationModule);
		option.setHostType(LocationClientOption.HostType.WIRELESS);

		option.setGPSCoorType("wd"); // 设置坐标类型
		option.setResultType(2);

		locationClient.setOption(option);

		// 记录当前使用模组
		currentModule = locationModule;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("onLocationChanged -->> "
				+ "location02or84 = " + location);
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.d(LogTag.LOCATION, " -->> onLocationChanged");
		}
		if (Log.isLoggable(LogTag.MY_POSITION, Log.VERBOSE)) {
			Log.d(LogTag.MY_POSITION, " -->> "
					+ "location02or84 = " + location);
		}
		Location location02;
		// GPS fixes feed GpsTracker and UserStorage with the raw location and are converted with
		// GISUtils.getLocation02 for lastLocation. Cell fixes are stored unchanged, and every
		// other provider is converted.
		if ("gps".equalsIgnoreCase(location.getProvider())) {
			// 设置gps点位。
			gpsTracker.onLocationChanged(location);
			// 转成02
			location02 = GISUtils.getLocation02(location);
			UserStorage.getInstance().updateLocation(location, gpsPoint);
		} else if ("cell".equalsIgnoreCase(location.getProvider())) {
			// 保留不变
			location02 = location;
		}else {
			location02 = GISUtils.getLocation02(location);
		}
		// Everything below reads this stored, possibly converted location, except the star-map
		// accuracy and altitude, which come from the raw fix.
		lastLocation = location02;
		
		// 更新MyPoi
		updateMyPoi(lastLocation);
		
		// needPoiUpdate starts true, so the first fix always geocodes; after that a new lookup
		// happens only when the current POI reports it cannot be used.
		if (!myPoi.getCouldUse()) {
			needPoiUpdate = true;
		}
		
		// 更新POI
		if (needPoiUpdate) {
			// Cleared before the asynchronous lookup, so fixes arriving meanwhile do not start
			// another one unless the POI becomes unusable.
			needPoiUpdate = false;
			Point locationPoi = new Point();
			CityManager.getInstance();
			GISUtils.locationToPoint(lastLocation, locationPoi);
			// The map point derived from lastLocation gives the city name sent with the location
			// statistics.
			String cityStr = CityController.InstanceHolder.instance.getCityName(locationPoi);
			// 上传定位信息
			MapbarMobStat.setLocationInfo(lastLocation.getLatitude(),
					lastLocation.getLongitude(), lastLocation.getAccuracy(),
					lastLocation.getAltitude(), System.currentTimeMillis(),
					cityStr);
			
			// 解析地名
			resolveMyPoi(new PoiCallback() {
				// resolveMyPoi has already replaced myPoi with the geocoded POI by the time POI
				// listeners are told.
				@Override
				public void onPoiResult(Poi poi) {
					notifyPoiListeners();
				}
			});
			}
		
		// 更新星图信息
		starMapInfo.setAccuracy(String.valueOf(location.getAccuracy()));
		starMapInfo.setAltitude(String.valueOf(location.getAltitude()));
			starMapInfo.setTime(Long.valueOf(lastLocation.getTime()));

			// 通知监听器
			starMapInfo.setChangeType(StarMapInfo.GPSInfoChangeType.STARMAP_INFO_CHANGE);
		// Location listeners fire on every fix, after lastLocation and myPoi are updated, so
		// reading getLocation and getMyPoi here gives the new state.
		locationListeners.conveyEvent();
		starMapListeners.conveyEvent(starMapInfo);
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// 通知监听器
		starMapInfo.setChangeType(StarMapInfo.GPSInfoChangeType.STARMAP_TITLE_CHANGE);
		// A status change only retitles the star map; the info is re-sent with its other fields as
		// they were.
		starMapListeners.conveyEvent(starMapInfo);
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		// 通知监听器
		starMapInfo.setGpsState(1);
		starMapInfo.setChangeType(StarMapInfo.GPSInfoChangeType.STARMAP_TITLE_CHANGE);
		starMapListeners.conveyEvent(starMapInfo);
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		// Enabling a provider sets GPS state 1 and disabling sets 2, before the same title-change
		// event is sent.
		starMapInfo.setGpsState(2);

		// 通知监听器
		starMapInfo.setChangeType(StarMapInfo.GPSInfoChangeType.STARMAP_TITLE_CHANGE);
		starMapListeners.conveyEvent(starMapInfo);
	}
	
	/**
	 * 获得最终位置。
	 * @return 最后位置。
	 */
	public @NonNull
	Location getLocation() {
		Location location;
		// Before the first fix, a fresh Location is built on each call from the saved point, using
		// the LOCATION_LON and LOCATION_LAT keys written by saveMyPoi. A JSON error leaves it
		// without the saved coordinates, and an empty preference uses
		// AppConstants.DEFAULT_LOCATION.
		if (lastLocation != null) {
			location = lastLocation;
		} else {
			location = new Location("custom");
			String result = ManagerPrefs.lastLocationPoint.get();
			if (!StringUtil.isEmpty(result)) { 
				try {
					JSONObject jsonObject = new JSONObject(result);
					Point point = new Point();
					point.x = jsonObject.getInt("LOCATION_LON");
					point.y = jsonObject.getInt("LOCATION_LAT");
					GISUtils.pointToLocation(point, location);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				GISUtils.pointToLocation(AppConstants.DEFAULT_LOCATION, location);
			}
		}
		return location;
	}
	
	/**
	 * 是否有过GPS定位。
	 * @return {@code true}有过GPS定位，否则{@code false}
	 */
	public boolean hasLocation() {
		// True only after at least one fix in this process; saved preferences do not count.
		return lastLocation != null;
	}
	
	/**
	 * 更新我的位置的POI信息。
	 */
	private void updateMyPoi(Location location) {
		// 更新内存中的POI信息
		Point point = new Point();
		// Runs on every fix and rewrites the name, point, accuracy text and provider of whichever
		// Poi object myPoi currently holds, including one returned by the geocoder.
		GISUtils.locationToPoint(location, point);
		
		myPoi.setCustomName(GlobalUtil.getContext().getString(R.string.my_location));
		myPoi.setPoint(point);
		myPoi.setDiscription(String.valueOf(location.getAccuracy()));
		myPoi.setLocationType(location.getProvider());
		
		// 保存到Preferences
		saveMyPoi();
	}
	
	/**
	 * 获得首页顶部显示的POI
	 * @return POI
	 */
	public Poi getMyPoi() {
		// 如果有过定位的信息，则取新的，否则取Preferences上次的存储的
		if (lastLocation != null) {
			return myPoi;
		}
		
		// Without a fix, the name and coordinates are restored from the saved JSON into myPoi; on
		// a JSON error, fields set before the failing key keep their new values.
		String result = ManagerPrefs.lastLocationPoint.get(); 
		
		if (StringUtil.isEmpty(result)) { // 默认
			myPoi.setCustomName(GlobalUtil.getContext().getString(R.string.my_location));
			myPoi.setPoint(AppConstants.DEFAULT_LOCATION);
			return myPoi;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			// 保存到内存中的POI信息
			myPoi.setName(jsonObject.getString("LOCATION_NAME"));
			myPoi.setLon(jsonObject.getInt("LOCATION_LON"));
			myPoi.setLat(jsonObject.getInt("LOCATION_LAT"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return myPoi;
	}
	
	/**
	 * 解析我的地理位置。
	 * @param listener 我的位置
	 */
	public void resolveMyPoi(final PoiCallback listener) {
		// Either callback replaces myPoi with the returned object. onResolved then relabels it as
		// my location, saves its city to ManagerPrefs.lastCity when non-empty, and hands it to the
		// caller.
		ReverseGeocoder2.reverseGeocode(myPoi.getPoint(),
				new ReverseGeocodeListener() {
					@Override
					public void onResult(ReverseGeocodeResult result) {
						myPoi = result.getPoi();
						onResolved();
					}
					
					@Override
					public void onPoi(Poi poi) {
						myPoi = poi;
						onResolved();
					}
					
					public void onResolved() {
						
						myPoi.setCustomName(GlobalUtil.getResources().getString(R.string.my_location));
						
						if (!StringUtil.isEmpty(myPoi.getCity())) {
							ManagerPrefs.lastCity.set(myPoi.getCity());
						}
						listener.onPoiResult(myPoi);
					}
				});
	}
	
	/**
	 * 保存我的位置的POI信息。
	 */
	private void saveMyPoi() {
		// Persists the fields that getLocation and getMyPoi read back; the stored name is the
		// localized my_location string, not a geocoded name.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("LOCATION_NAME", GlobalUtil
					.getContext().getString(R.string.my_location));
			jsonObject.put("LOCATION_LON", myPoi
					.getPoint().x);
			jsonObject.put("LOCATION_LAT", myPoi
					.getPoint().y);
			jsonObject.put("LOCATION_TYPE",
					myPoi.getLocationType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = jsonObject.toString();

		ManagerPrefs.lastLocationPoint.set(result);
	}
}
