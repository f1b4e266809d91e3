/*
 * Shows the device's own position as a map overlay and pops up an address tip for it when tapped.
 * onLocationChanged drops network fixes and records the city from the fix extras. For GPS fixes it
 * also converts the coordinates through MapPoint and GeoPoint, then passes the fix to the base
 * overlay and to the owning activity. A tap builds a tip with accuracy and a loading address,
 * centres the map and starts reverse geocoding. onResult, registered as listener in the
 * constructor, then replaces that tip with one carrying the resolved address or a failure text.
 */
package com.ellaza.android.mapbarmap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.ellaza.android.mapbarmap.MMarker;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.maps.MyLocationOverlay;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.geocode.InverseGeocodeSearcher;
import com.ellaza.android.search.geocode.InverseGeocodeSearcherImpl;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.map.MapPoint;

/**
 * 定位覆盖物<br>
 * 
 */
public class MyLocation extends MyLocationOverlay
		implements SearcherListener {

	/**
	 * 所属Activity<br>
	 */
	private MapBaseActivity mMapViewActivity;

	/**
	 * 写完定位后的城市地点<br>
	 */
	private String mLocationCity = null;

	/**
	 * Created once per overlay; its answers arrive in onResult only because the constructor
	 * registers this object as the listener.
	 */
	private InverseGeocodeSearcher inverseGeocodeSearcher;

	/**
	 * 构造方法，定位覆盖物的相关属性初始化<br>
	 * 
	 * @param context
	 *            地图对应的Activity<br>
	 * @param mapView
	 *            地图<br>
	 * @param mapViewAct
	 *            所属Activity<br>
	 */
	public MyLocation(Context context, MapView mapView,
			MapBaseActivity mapViewAct) {
		super(context, mapView);

		this.mMapViewActivity = mapViewAct;
		// The searcher is built on the owning activity, so mapViewAct must already be set when
		// this runs.
		inverseGeocodeSearcher = new InverseGeocodeSearcherImpl(
				mMapViewActivity);
		inverseGeocodeSearcher.setOnResultListener(this);

	}

	/**
	 * 定位信息变化事件方法<br>
	 * 
	 * @param loc
	 *            定位数据<br>
	 */
	@Override
	public void onLocationChanged(Location loc) {

		// A missing fix or disabled tracking clears the remembered city, so getLocationCity
		// returns null until the next accepted fix.
		if (null == loc || false == isMyLocationEnabled()) {
			mLocationCity = null;
			return;
		}

		// 不处理网络定位
		if (!LocationManager.NETWORK_PROVIDER.equals(loc.getProvider())) {

			double lat = loc.getLatitude();
			double lon = loc.getLongitude();

			Bundle extras = loc.getExtras();
			// The city comes from the "city" key of the fix extras; a fix without extras clears it
			// rather than keeping the previous city.
			if (null != extras) {
				// 获取当前定位城市
				mLocationCity = extras.getString("city");
			} else {
				mLocationCity = null;
			}

			// Only GPS fixes are converted, and the result is written back into the same Location
			// object, so both calls below see it; e.g. an E6 latitude of 39904200 becomes 39.9042.
			if (LocationManager.GPS_PROVIDER
					.equalsIgnoreCase(loc.getProvider())) {
				MapPoint mapPoint = new MapPoint(lat, lon,
						PendingIntent.getBroadcast(mMapViewActivity, 0,
								new Intent(), 0));

				GeoPoint pt = new GeoPoint(mapPoint);

				loc.setLatitude(pt.getLatitudeE6() / 1000000.0);
				loc.setLongitude(pt.getLongitudeE6() / 1000000.0);
			}

			// The base overlay handles the fix before the activity is told, both with the possibly
			// rewritten coordinates.
			super.onLocationChanged(loc);

			mMapViewActivity.onLocationChanged(loc);

		}
	}

	/**
	 * 获取当前定位城市<br>
	 * 
	 * @return 返回定位城市<br>
	 */
	public String getLocationCity() {

		// Null after a rejected fix or a fix that carried no extras.
		return mLocationCity;
	}

	/**
	 * 设置定位<br>
	 * 
	 * @param city
	 *            定位城市<br>
	 */
	public void setLocationCity(String city) {
		mLocationCity = city;
	}

	/**
	 * When MapViewActivity reports view type 2 the tap is not consumed and no tip appears;
	 * otherwise the base class decides the return value after the tip is shown.
	 */
	@Override
	protected boolean dispatchTap() {

		if (2 == MapViewActivity.getViewType()) {
			return false;
		}

		showLocationTip();

		return super.dispatchTap();
	}

	/**
	 * Does nothing when the activity has no current position; otherwise the tip shown here is the
	 * one onResult later reads back as the current marker.
	 */
	private void showLocationTip() {
		GeoPoint gp = mMapViewActivity.getMyPosition();
		MyLocation myLocationOverlay = mMapViewActivity.getMyLocationOverlay();
		if (gp != null) {

			synchronized (this) {
				int precision = (int) myLocationOverlay.getLastFix()
						.getAccuracy();
				String posLable = "";
				String city = myLocationOverlay.getLocationCity();
				POIObject poi = new POIObject();
				poi.setRegionName(city);
				Resources res = mMapViewActivity.getResources();
				poi.setName(res.getString(R.string.mapview_my_location));

				if (precision >= 0) {

					String name = res
							.getString(R.string.mapview_my_location);
					String precisionStr = "";
					// If the format string is missing, the label is still built, with empty
					// parentheses after the name.
					try {
						precisionStr = String
								.format(mMapViewActivity
										.getResources()
										.getString(R.string.mapview_precision),
										precision);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
					posLable = name + "(" + precisionStr + ")";
					poi.setName(posLable);
				}

				poi.setAddress(res.getString(R.string.mapview_loading));

				// Stored as E6 divided by 10, e.g. 39904200 becomes 3990420; the same scaled
				// values go to the searcher below.
				poi.setLat(gp.getLatitudeE6() / 10);
				poi.setLon(gp.getLongitudeE6() / 10);

				MMarker curMarker = new MMarker(poi);
				curMarker.mFlag = 0;
				curMarker
						.setMarker(mMapViewActivity.getUiController().getTipBackground());
				mMapViewActivity.showTip(curMarker);
				mMapViewActivity.getTipItemizedOverlay().setIsMyLocation(true);

				mMapViewActivity.getMapController().animateTo(gp);
				
				int lat = gp.getLatitudeE6() / 10;
				int lon = gp.getLongitudeE6() / 10;

				inverseGeocodeSearcher.getInverseGeocding(lat, lon);

			}
		}
	}

	/**
	 * Ignores null data. It copies the coordinates and name from the tip overlay's current marker,
	 * so if no marker is current, the new tip carries an empty POIObject. postInvalidate queues
	 * the redraw whether or not this runs on the UI thread.
	 */
	@Override
	public void onResult(Object data, int status, int id) {
		if (data != null) {
			InverseGeocodeObject inverseDetail = (InverseGeocodeObject) data;
			MMarker curMarker = mMapViewActivity.getTipItemizedOverlay()
					.getCurrentMarker();
			POIObject poi = new POIObject();

			if (curMarker != null && curMarker.mPoi != null) {
				poi.setLat(curMarker.mPoi.getLat());
				poi.setLon(curMarker.mPoi.getLon());
				String name = "";
				// The address is the POI name plus its direction only when both the POI name and
				// the city are present; otherwise it is the failure text.
				if (Utils.isStrAvail(inverseDetail.getPoiName())
						&& Utils.isStrAvail(inverseDetail.getCity())) {
					name = inverseDetail.getPoiName()
							+ inverseDetail.getPoiDirection();
					poi.setAddress(name);
				} else {
					name = mMapViewActivity.getResources().getString(
							R.string.mapview_get_address_fail);
					poi.setAddress(name);
				}
				poi.setName(curMarker.mPoi.getName());
			}
			MMarker newMarker = new MMarker(poi);
			mMapViewActivity.showTip(newMarker);
			mMapViewActivity.getTipItemizedOverlay().setIsMyLocation(true);
			mMapViewActivity.getMapView().postInvalidate();
		}
	}
}
