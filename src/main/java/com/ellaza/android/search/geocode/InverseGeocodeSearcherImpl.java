/*
 * Runs reverse geocoding through the engine and reports the outcome. getInverseGeocding wraps the
 * static query, which POISearcherImpl also calls, and posts the result to the main thread.
 */
package com.ellaza.android.search.geocode;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.search.SearcherListener;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

/**
 * 用引擎的逆地理编码查询一个点，结果在主线程回调：成功为 (InverseGeocodeObject, 201, 200)，
 * 失败为 (null, 201, -1)。
 */
public class InverseGeocodeSearcherImpl implements InverseGeocodeSearcher {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private SearcherListener listener;

	public InverseGeocodeSearcherImpl(Context context) {
	}

	@Override
	public void setOnResultListener(SearcherListener listener) {
		this.listener = listener;
	}

	@Override
	public void getInverseGeocding(final int lat, final int lon) {
		// The arguments arrive as latitude then longitude, but Point takes x as longitude, so they
		// are swapped here.
		query(new Point(lon, lat), new Callback() {
			@Override
			public void onDone(InverseGeocodeObject result) {
				deliver(result);
			}
		});
	}

	private void deliver(final InverseGeocodeObject result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// A null result means failure and is reported with code -1.
					listener.onResult(result, TYPE_INVERSE_GEOCODE, result != null ? 200 : -1);
				}
			}
		});
	}

	/** 一次逆地理编码的结束 */
	public interface Callback {
		void onDone(InverseGeocodeObject result);
	}

	/**
	 * 发起一次逆地理编码；point 的 x 为经度、y 为纬度。
	 */
	public static void query(final Point point, final Callback callback) {
		// A new engine geocoder is made per call, with its handler given in the constructor before
		// start so that no event is missed.
		ReverseGeocoder geocoder = new ReverseGeocoder(new ReverseGeocoder.EventHandler() {
			@Override
			public void onReverseGeoRequest(ReverseGeocoder sender, int status, Object data) {
				// Success with data of another type, and any status other than succeeded, failed
				// or canceled, produce no callback at all.
				if (status == ReverseGeocoder.Event.succeeded && data instanceof ReverseGeocoderDetail) {
					callback.onDone(new InverseGeocodeObject((ReverseGeocoderDetail) data, point.x, point.y));
				} else if (status == ReverseGeocoder.Event.failed || status == ReverseGeocoder.Event.canceled) {
					callback.onDone(null);
				}
			}
		});
		geocoder.start(point);
	}
}
