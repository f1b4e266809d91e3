package com.ellaza.android.query.reverse;

import com.ellaza.android.query.geocode.ReverseGeocodeResult;

/**
 * ReverseGeocodeHelper 的结果回调：失败时 result 为 null
 */
public interface GeocodeCallback {
	void onGeocodeResult(ReverseGeocodeResult result, boolean usable);
}
