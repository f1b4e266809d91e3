/*
 * Adapts the callback of ReverseGeocoder.query to ReverseGeocodeListener. A result goes to
 * onResult; no result goes to onPoi, with a Poi that holds only a copy of the query point.
 */
package com.ellaza.android.query.geocode;

import android.graphics.Point;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.reverse.GeocodeCallback;
import com.ellaza.android.query.reverse.ReverseGeocoder;

/**
 * 逆地理编码：由点查出所在的地址和POI
 */
public class ReverseGeocoder2 {

	public static void reverseGeocode(final Point point, final ReverseGeocodeListener listener) {
		ReverseGeocoder.query(point, new GeocodeCallback() {
			@Override
			public void onGeocodeResult(ReverseGeocodeResult result, boolean usable) {
				// With no listener, the result is dropped.
				if (listener == null) {
					return;
				}
				if (result != null) {
					if (result.getPos() == null) {
						// A result without its own position gets the query point object itself,
						// not a copy.
						result.setPos(point);
					}
					listener.onResult(result);
				} else {
					Poi poi = new Poi();
					poi.setPoint(new Point(point));
					listener.onPoi(poi);
				}
			}
		});
	}
}
