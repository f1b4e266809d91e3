/*
 * Receives the outcome of a reverse geocoding query together with a usable flag.
 */
package com.ellaza.android.query.reverse;

import com.ellaza.android.query.geocode.ReverseGeocodeResult;

/**
 * 逆地址请求回调；失败时 result 为 null
 */
public interface GeocodeCallback {

	void onGeocodeResult(ReverseGeocodeResult result, boolean usable);
}
