/*
 * Acts as the navigation map's my-location layer: it drops fixes whose latitude or longitude is
 * not positive, moves GPS fixes into map coordinates, and records the first city reported by a
 * cell fix. setLocation then spreads each accepted fix through the app: application state, the
 * last origin point, the optional GPS trace file and line, map following, the position bubble,
 * NaviManager, an optional business listener and the parent overlay. Taps and overlay clicks show
 * a bubble for the application's my-position POI. Provider status callbacks only reach the
 * listener set through setLocationListener.
 */
package com.ellaza.android.mapbarmap.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.view.MapBottomBar;
import com.ellaza.android.mapbarmap.option.view.OptionGpsTraceEvent;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.maps.MMapView;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.MyLocationOverlay;
import com.ellaza.android.overlay.GLAnnotIconInfo;
import com.ellaza.android.overlay.MMarker;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.map.Annotation;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.Overlay;
import com.ellaza.map.Vector2DF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * <b>功能：</b>导航第一层定位图层<br>
 * <b>@title</b> NaviLocation.java
 */
public class NaviLocation extends MyLocationOverlay {

	/**
	 * Opened on the first traced GPS fix and reused for every later line until a write fails, so
	 * one file collects the trace lines of this instance up to that point.
	 */
	private OutputStream osGPS;
	/**
	 * Sliding window of at most two trace points in 1/100000-degree units, the previous fix and
	 * the newest, so each drawn trace segment joins two consecutive GPS fixes.
	 */
	private Vector<Point> vGpsData = new Vector<Point>();

	/**
	 * NaviLocation.
	 */
	public NaviLocation(Context context, MMapView mapView, NaviManager mng) {
		super(context, mapView);
		mNaviManager = mng;
		mContext = context;
		mMapController = mapView.getController();
		// Registers this overlay in TempCellLocationHelper's listener list for the whole life of
		// the object.
		TempCellLocationHelper.getInstance().addListener(this);
	}
	
	/**
	 * Cleared by the first accepted fix, so MapbarMobStat.setLocationInfo runs once per instance.
	 */
	private boolean isFirst = true;
	/**
	 * City from the latest cell fix's extras; it is still null when the first reported fix is a
	 * GPS fix.
	 */
	private String city;
	/*
	 * (非 Javadoc)
	 * 
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.d(LogTag.LOCATION, " -->> ," + "location=" + location);
		}
		// Only strictly positive coordinates pass, so a null fix, a 0,0 fix and any fix south of
		// the equator or west of Greenwich all stop here.
		if(location == null || location.getLatitude() <= 0 || location.getLongitude() <= 0) {// 过滤坐标为0或无效的定位
			return;
		}
		if ("gps".equalsIgnoreCase(location.getProvider())) {
			// The navigation controller gets the raw GPS fix before its coordinates are replaced
			// below.
			mNaviManager.getNaviController().onLocationChanged(location, false);
			// Degrees become integers by scaling with 100000 and truncating, e.g. longitude
			// 116.397528 gives 11639752.
			Point pt = new Point((int)(location.getLongitude() * 100000.0)
					, (int)(location.getLatitude() * 100000.0));
			pt = mMapController.getMapPoint(pt);
			// The converted point goes back into the same Location, so setLocation, listeners and
			// statistics all see map coordinates, not raw GPS ones.
			location.setLongitude(pt.x / 100000.0);
			location.setLatitude(pt.y / 100000.0);
			
		}else if("cell".equalsIgnoreCase(location.getProvider())){
			Bundle cellExtras = location.getExtras();
			if(cellExtras != null) {
				city = cellExtras.getString("city");
			}
			try {
				// An empty firstCityAnalysis preference means no city was recorded yet; storing
				// the city afterwards makes the event fire only once across runs.
				String value = InitPreferenceUtil.readSharedData(NaviApplication.getInstance(), "firstCityAnalysis",null);
				if(StringUtil.isNull(value)){
					Bundle extras = location.getExtras();
					if(extras != null){
						city = extras.getString("city");
						if(!StringUtil.isNull(city)){
							MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "city_event","首次定位城市："+city);
							InitPreferenceUtil.saveSharedData(NaviApplication.getInstance(), "firstCityAnalysis",city);
						}
					}
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
		if(isFirst) {
			isFirst = false;
			MapbarMobStat.setLocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getAltitude(), location.getTime(), city);
		}
		setLocation(location);
	}

	private void setLocation(Location location) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.d(LogTag.LOCATION, " -->> ," + "location=" + location);
		}
		((NaviApplication) mContext.getApplicationContext()).setLocStyle(location.getProvider());
		((NaviApplication) mContext.getApplicationContext()).setLocAccuracy(location.getAccuracy());
		// The fix is saved as the controller's last origin point in the same 1/100000-degree
		// integer units.
		POIObject lastpoi = new POIObject();
		lastpoi.setName("上次定位位置");
		lastpoi.setLon((int) ((location.getLongitude()) * 100000.0));
		lastpoi.setLat((int) ((location.getLatitude()) * 100000.0));
		mNaviManager.getNaviController().setLastOrigPoint(lastpoi, false);
		
		Point geoPoint = new Point( (int) (location.getLongitude() * 100000.0), (int) (location.getLatitude() * 100000.0));
		
		//跟踪开启,保存坐标
		if("gps".equalsIgnoreCase(location.getProvider())){
			// Lines are written to the trace file only while tracing is on and the provider is
			// GPS; cell fixes never enter the trace.
			if(OptionGpsTraceEvent.isTraceing){
				writeGPSdata(location);
				// Fixes A, B, C give [A] with nothing drawn, then [A,B] drawn, then [B,C] drawn.
				if(vGpsData.size() < 1){
					vGpsData.add(geoPoint);
				}else if(vGpsData.size() == 1){
					vGpsData.add(geoPoint);
					mNaviManager.drawgpsTracing(vGpsData);
				}else if(vGpsData.size() == 2){
					vGpsData.set(0, vGpsData.get(1));
					vGpsData.set(1, geoPoint);
					mNaviManager.drawgpsTracing(vGpsData);
				}
			}
		}

		// 非模拟模式并且地图处于跟随状态，则设置地图点中心
		if (!mNaviManager.getNaviController().isSimulating() && ((NaviApplication) mContext.getApplicationContext()).isTrackMode()) {
			Location  historyLocation = ((NaviApplication) mContext.getApplicationContext()).getLocation();
			// A fix at exactly the application's stored location does not move the map or touch
			// the bubble.
			if (historyLocation == null
					|| historyLocation.getLatitude() != location.getLatitude()
					|| historyLocation.getLongitude() != location.getLongitude()) {
				if(geoPoint != null){
					// View types 1 and 3 let the parent overlay handle the update; other view
					// types only recenter, and only when isEnableLoc is true.
					if (MapBottomBar.getViewType() == 1 || MapBottomBar.getViewType() == 3) {
						super.onLocationChanged(location);
					} else if(isEnableLoc()) {
						mMapController.setMapCenter(geoPoint);
					}
					
				}
				
				//如果current_location气泡已存在，且当前位置距气泡10m以上，则隐藏气泡
				POIObject poi = new POIObject();
				poi.setLon((int) ((location.getLongitude()) * 100000.0));
				poi.setLat((int) ((location.getLatitude()) * 100000.0));
				POIObject bubblePOI = ((NaviApplication) mContext.getApplicationContext()).getBubblePoi(); 
				// Once the current position is more than 10 away from the bubble POI (by
				// FrameHelper.calculateDistance), the tip is hidden and the bubble overlay is
				// cleared.
				if(bubblePOI != null && FrameHelper.calculateDistance(poi, bubblePOI) > 10){
					hideMyLocTip();
					mNaviManager.getBubbleOverlay().clean();
				}
			}
		}

		if (!((NaviApplication) mContext.getApplicationContext()).isLocated()) {
			((NaviApplication) mContext.getApplicationContext()).setLocated(true);
		}
		// 设置我的位置POI值
		mNaviManager.onLocationChanged(location);
		if (mLocationListener != null) {
			mLocationListener.onLocationChanged(location);
		}
		mNaviManager.sendNaviViewEvents(22, location);
		super.onLocationChanged(location);
	}

	/**
	 * Shows a bubble for the my-position POI only when it has positive coordinates and no route
	 * exists; it always returns true, so the tap counts as handled either way.
	 */
	protected boolean dispatchTap() {
		NaviApplication mp = (NaviApplication) mContext.getApplicationContext();
		if (mp.getMyPosPoi() != null && mp.getMyPosPoi().getLat() > 0 && mp.getMyPosPoi().getLon() > 0 && !NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
			mIconInfo.iconId = 1101;
			// The accuracy suffix is added only when the name does not yet contain "精确到", so
			// repeated taps do not stack suffixes; mp.getLocation() must be non-null here.
			if(!mp.getMyPosPoi().getName().contains("精确到")) {
				int accuracy = (int)(mp.getLocation().getAccuracy());
				if(accuracy >= 0) {
					String precision = "";
					try {
						// If the format resource is missing, precision stays empty and the name
						// gets "()".
						precision = String.format(mContext.getString(R.string.mapview_precision), accuracy);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
					mp.getMyPosPoi().setName(mp.getMyPosPoi().getName() + "(" + precision +")");
				}				
			}
			// Icon id 1101 is the same one that onOverlayClicked uses for areas 2 to 4.
			MMarker marker = new MMarker(mp.getMyPosPoi(), mIconInfo);
			mMapController.addAnnotation(marker.getAnnot());

			NaviManager.getNaviManager().getBubbleOverlay().addOverlay(marker);

			mp.cloneMyPos2CenterPoi();
			mp.setBubblePoi(mp.getMyPosPoi());
			NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
			// Zooms in to level 12 when the map is farther out; closer zoom levels are kept.
			if(NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel() < 12.0F) {
				NaviManager.getNaviManager().getNaviController().zoomTo(12);

			}
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Each provider callback is forwarded only while a business listener is set and is
		// otherwise dropped.
		if (mLocationListener != null) {
			mLocationListener.onStatusChanged(provider, status, extras);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider) {
		if (mLocationListener != null) {
			mLocationListener.onProviderEnabled(provider);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String provider) {
		if (mLocationListener != null) {
			mLocationListener.onProviderDisabled(provider);
		}
	}

	/**
	 * 设置业务定位监听器
	 * @param listener
	 */
	public void setLocationListener(LocationListener listener) {
		mLocationListener = listener;
	}

	/**
	 * 删除业务定位监听器
	 */
	public void removeLocationListener() {
		mLocationListener = null;
	}

    /**
     * 写GPS数据到文件
     */
	public void writeGPSdata(Location loc){
		// Builds one comma-separated line: lat, lon, hasAltitude, altitude, hasSpeed, speed,
		// hasBearing, bearing, hasAccuracy, accuracy, time, satellite count, then ID, strength,
		// azimuth and elevation for each satellite. With NumSatellite 2 that adds 8 fields.
		StringBuffer sb = new StringBuffer();
		try {
			if(loc != null) {
				sb.append(loc.getLatitude() + "," + loc.getLongitude() + "," + loc.hasAltitude()
						+ ","    + loc.getAltitude() + "," + loc.hasSpeed() + "," + loc.getSpeed()
						+ "," + loc.hasBearing() + "," + loc.getBearing() + "," + loc.hasAccuracy()
						+ ","  + loc.getAccuracy() +  "," + loc.getTime() + ",");
				Bundle extras = loc.getExtras();
				if(extras != null){
					// Bundle.getInt returns 0 for a missing key, so a fix without NumSatellite
					// writes a count of 0 and no satellite fields.
					int num = extras.getInt("NumSatellite");
					sb.append(num);
					if(num != 0){
						for(int i = 0; i < num; i++){
							//ID
							sb.append("," + extras.getInt("SatelliteID" + i));
							//强度
							sb.append("," + extras.getInt("SignalStrength" + i));
							//方位角
							sb.append("," + extras.getInt("Azimuth" + i));
							//仰角
							sb.append("," + extras.getInt("ElevationAngle" + i));
						}
					}
				}else{
					sb.append(0);
				}
			}
		} catch (Exception e) {
		}
		// The line is written even when a field threw; a null fix writes an empty line.
		writeGPSdata(sb.toString());
	}

	/**
	 * Lazily opens one file named after the current time in milliseconds under strgpsdata/ and
	 * appends newline-terminated lines, flushing after each.
	 */
	private void writeGPSdata(String data){
		if(osGPS == null){
			File fl = new File(SdcardExtendUtil.getSdcardMapbarPath()+"strgpsdata/");
			if(!(fl.exists() && fl.isDirectory())){
				// mkdir creates only the last directory, so the sdcard map path must already
				// exist.
				fl.mkdir();
			}
			long tmpFile=System.currentTimeMillis();
			String dataFile=SdcardExtendUtil.getSdcardMapbarPath()+"strgpsdata/"+tmpFile+".txt";
			File flDebug=new File(dataFile);
			try {
				flDebug.createNewFile();
				osGPS = new FileOutputStream(flDebug);
			} catch (IOException e) {
				// When opening fails, osGPS stays null, this line is dropped and the next call
				// tries a new file.
				e.printStackTrace();
			}
		}
		if(osGPS!=null){
			try {
				data += "\n";
				byte[] buffer = data.getBytes();
				osGPS.write(buffer);
				osGPS.flush();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					osGPS.close();
				} catch (IOException ignored) {
				}
				// Clearing the stream after a failed write makes the next line open a fresh
				// time-named file.
				osGPS = null;
			}
		}
	}
    
	/**
	 * Area 1 recenters on the my-position POI under the same rules as dispatchTap but adds no
	 * marker; areas 2 to 4 forward a titled annotation to the bubble overlay; other areas are
	 * ignored.
	 */
	public void onOverlayClicked(Overlay overlay, int area) {
		switch (area) {
		case 1:
			NaviApplication mp = (NaviApplication) mContext.getApplicationContext();
			if (mp.getMyPosPoi() != null && mp.getMyPosPoi().getLat() > 0 && mp.getMyPosPoi().getLon() > 0 && !NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				if(!mp.getMyPosPoi().getName().contains("精确到")) {
					int accuracy = (int)(mp.getLocation().getAccuracy());
					if(accuracy >= 0) {
						String precision = "";
						try {
							precision = String.format(mContext.getString(R.string.mapview_precision), accuracy);
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
						mp.getMyPosPoi().setName(mp.getMyPosPoi().getName() + "(" + precision +")");
					}				
				}
				mp.cloneMyPos2CenterPoi();
				mp.setBubblePoi(mp.getMyPosPoi());
				NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
				float zoomLevel = mMapController.getZoomLevel();
				// Zoom never goes below 12: 10.5 becomes 12, while 14 stays 14.
				zoomLevel = zoomLevel < 12.0F ? 12.0F : zoomLevel;
				mMapController.setZoomAndCenter(zoomLevel, mp.getMyPosPoi().getPoint());
			}
			break;
		case 2:
		case 3:
		case 4:
			Annotation mAnnot = new Annotation(2, overlay.getPosition(), 1101, new Vector2DF(0.5f, 0.5f));
			mAnnot.setTitle(overlay.getTitle());
			CalloutStyle calloutStyle = mAnnot.getCalloutStyle();
			calloutStyle.titleColor = -1;
			mAnnot.setCalloutStyle(calloutStyle);
			NaviManager.getNaviManager().getBubbleOverlay().onAnnotationClicked(mAnnot,area);
			break;
		}
	}

	private NaviManager mNaviManager;
	/**
	 * Optional business listener; null means location and provider callbacks are not forwarded.
	 */
	private LocationListener mLocationListener;
	private Context mContext;
	/**地图控制器*/
	private MapController mMapController;
}
