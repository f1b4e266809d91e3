package com.ellaza.android.query.geocode;

import android.graphics.Point;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.reverse.GeocodeCallback;
import com.ellaza.android.query.reverse.ReverseGeocodeHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 逆地理编码：先查离线数据，失败时再查在线服务
 */
public class ReverseGeocoder2 {

	/** 进行中的请求：ReverseGeocodeHelper 只软引用回调，这里保持强引用直到有结果 */
	private static final Set<GeocodeCallback> pending = new HashSet<GeocodeCallback>();

	private ReverseGeocoder2() {
	}

	public static void reverseGeocode(final Point point, final ReverseGeocodeListener listener) {
		final ReverseGeocodeHelper helper = new ReverseGeocodeHelper();
		GeocodeCallback callback = new GeocodeCallback() {
			@Override
			public void onGeocodeResult(ReverseGeocodeResult result, boolean usable) {
				synchronized (pending) {
					pending.remove(this);
				}
				if (result != null) {
					result.setPoint(point);
					listener.onResult(result);
				} else {
					Poi poi = new Poi();
					poi.setPoint(new Point(point));
					listener.onPoi(poi);
				}
			}
		};
		synchronized (pending) {
			pending.add(callback);
		}
		helper.setCallback(callback);
		helper.start(point, true);
	}
}
