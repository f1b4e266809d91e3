package com.ellaza.android.query.geocode;

import com.ellaza.android.query.bean.Poi;

/**
 * 逆地理编码回调
 */
public interface ReverseGeocodeListener {

	/**
	 * 查到结果
	 */
	void onResult(ReverseGeocodeResult result);

	/**
	 * 未查到结果：只带查询点坐标的POI
	 */
	void onPoi(Poi poi);
}
