package com.ellaza.android.search.geocode;

import com.ellaza.android.search.SearcherListener;

/**
 * 逆地理编码检索，结果以类型 201 回调 InverseGeocodeObject。
 */
public interface InverseGeocodeSearcher {

	int TYPE_INVERSE_GEOCODE = 201;

	void setOnResultListener(SearcherListener listener);

	/**
	 * @param lat 纬度，十万分之一度
	 * @param lon 经度，十万分之一度
	 */
	void getInverseGeocding(int lat, int lon);
}
