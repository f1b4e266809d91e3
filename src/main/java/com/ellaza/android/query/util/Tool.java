/*
 * Converts an offline query record into a Poi, copying only its name, address and position.
 */
package com.ellaza.android.query.util;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.poiquery.PoiFavoriteInfo;

/**
 * 查询工具类
 */
public class Tool {

	/**
	 * 离线查询结果转为Poi
	 */
	public static Poi data2PoiObj(PoiFavoriteInfo pfi) {
		Poi poi = new Poi();
		poi.setName(pfi.name);
		poi.setAddress(pfi.address);
		poi.setPoint(pfi.pos);
		return poi;
	}
}
