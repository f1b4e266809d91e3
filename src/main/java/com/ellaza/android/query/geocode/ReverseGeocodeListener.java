package com.ellaza.android.query.geocode;

import com.ellaza.android.query.bean.Poi;

/**
 * 逆地理编码的回调（在主线程）
 */
public abstract class ReverseGeocodeListener {

	/**
	 * 查到了结果
	 */
	public abstract void onResult(ReverseGeocodeResult result);

	/**
	 * 没有查到：只有查询点坐标的 Poi
	 */
	public void onPoi(Poi poi) {
	}
}
