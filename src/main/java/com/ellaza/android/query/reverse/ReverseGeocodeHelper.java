/*
 * Runs a reverse geocoding request for a point through ReverseGeocoder and reports to a softly
 * held callback. start records the point and mode, then dispatch issues the request directly on
 * the main thread or else posts it to a shared handler. The handler copies a success into a
 * ReverseGeocodeResult; an offline failure is retried online once before failure is reported.
 */
package com.ellaza.android.query.reverse;

import android.graphics.Point;
import android.os.Looper;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.lang.ref.SoftReference;

/**
 * 封装逆地址相关API
 * 
 */
public class ReverseGeocodeHelper {
	private Point location;
	private boolean offline;
	/**
	 * Held softly, so the callback can be cleared under memory pressure and results then dropped;
	 * each get() is therefore checked.
	 */
	private SoftReference<GeocodeCallback> callback;
	private ReverseGeocoder.EventHandler eventHandler = new ReverseGeocoder.EventHandler() {
		@Override
		public void onReverseGeoRequest(final ReverseGeocoder geocoder, final int event, final Object detail) {
			if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
				Log.d(LogTag.INVERSE, " -->> ,event=" + event);
			}
			// Event 1 is start, 2 success, 3 failure and 4 cancel; only 2 and 3 reach the
			// callback.
			switch (event) {
			// 开始逆地址请求
			case 1:
				if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
					Log.d(LogTag.INVERSE, " -->>逆地址开始 ");
				}
				break;
			// 逆地址请求成功
			case 2:
				if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
					Log.i(LogTag.INVERSE, " -->> , this = " + this
							+ ", geocoder.getResult().toString() = " + geocoder.getResult()
							+ ",\n\t detail = " + detail);
				}
				final ReverseGeocoderDetail result = geocoder.getResult();
				final ReverseGeocodeResult holder = new ReverseGeocodeResult();
				holder.setProvince(result.province);
				holder.setCity(result.city);
				holder.setArea(result.area);
				holder.setPoiName(result.poiName);
				holder.setPoiAddress(result.poiAddress);
				holder.setPos(result.pos);
				holder.setNaviPos(result.naviPos);
				holder.setRoadName(result.roadName);

				if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
					Log.d(LogTag.INVERSE, " -->> " + ",省=" + result.province + ",城市="
							+ result.city + ",地区=" + result.area + ",POI名称="
							+ result.poiName + ",经纬度=" + result.pos);
				}

				// Success is reported only when detail is non-null and the callback is still
				// reachable.
				if (detail != null && callback != null && callback.get() != null) {
					callback.get().onGeocodeResult(holder, true);
				}

				break;
			// 逆地址请求失败
			case 3:
				if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
					Log.d(LogTag.INVERSE, " -->>逆地址失败 ");
				}
				// Offline failure retries once online for the saved location; clearing the flag
				// sends a second failure to the callback. For start(p, true): offline fails,
				// online runs, and if that fails the callback gets null and false.
				if (offline) {
					dispatch(ReverseGeocodeHelper.this, location, false);
					offline = false;
					break;
				}
				if (callback != null && callback.get() != null) {
					callback.get().onGeocodeResult(null, false);
				}
				break;
			case 4:
				if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
					Log.d(LogTag.INVERSE, " -->>逆地址取消 ");
				}
				break;
			}
		}

	};

	public void setCallback(GeocodeCallback callback) {
		this.callback = new SoftReference<GeocodeCallback>(callback);
	}

	/**
	 * The point is kept so a failed offline attempt can be retried online.
	 */
	public void start(Point point, boolean offline) {
		this.location = point;
		this.offline = offline;
		this.dispatch(this, point, true);
	}

	private void dispatch(final ReverseGeocodeHelper helper, final Point point,
			final boolean offline) {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			requestGeocode(helper, point, offline);
		} else {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					requestGeocode(helper, point, offline);
				}
			});
		}
	}

	private void requestGeocode(ReverseGeocodeHelper helper, final Point point,
			boolean offline) {
		if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
			Log.d(LogTag.INVERSE, " -->> ,offline=" + offline + ",point="
					+ point + "");
		}
		// A new ReverseGeocoder is made for each request with this helper's event handler; the two
		// branches differ only in the data preference.
		ReverseGeocoder mReverseGeocoder = new ReverseGeocoder(eventHandler,
				helper);
		if (offline) {
			/* 设置请求离线逆地理编码 */
			mReverseGeocoder.setDataPreference(0);
			/* 请求逆地理编码 */
			mReverseGeocoder.start(point);
		} else {
			/* 设置请求在线逆地理编码 */
			mReverseGeocoder.setDataPreference(1);
			/* 请求逆地理编码 */
			mReverseGeocoder.start(point);
		}
	}
}
