/*
 * Wraps the outcome of an along-route search: the parameters it ran with, the POIs found, and the
 * response status, which is carried as the BaseEventInfo event.
 */
package com.ellaza.android.query.poisearch.result;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.poisearch.input.ParamAlongRoutePoiSearch;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;

import java.util.ArrayList;

/**
 * Descpription: 沿途搜索结果，事件为结果状态
 */
public class AlongRouteResult extends BaseEventInfo<EnumRespStatus> {

	private ParamAlongRoutePoiSearch param;

	private ArrayList<Poi> pois;

	public AlongRouteResult(ParamAlongRoutePoiSearch param, ArrayList<Poi> pois, EnumRespStatus status) {
		this.param = param;
		this.pois = pois;
		// The status is not kept in a field here; it is read back as the event value.
		setEvent(status);
	}

	/**
	 * 出错或取消时为 null
	 */
	public ArrayList<Poi> getPois() {
		return pois;
	}
}
