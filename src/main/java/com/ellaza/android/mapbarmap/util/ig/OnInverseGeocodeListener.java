package com.ellaza.android.mapbarmap.util.ig;

/**
 * 反编码查询完成回调
 */
public interface OnInverseGeocodeListener {

	/**
	 * 查询完成；失败时结果的 InverseGeocodeObject 为 null
	 */
	void onInverseGeocode(InverseGeocodeResult result);
}
