/*
 * Holds a catering topic search result with the same fields as CarTopicQueryResponse, differing
 * only in that pois holds CaterTopicPoi items. It is built as the T of a QueryRequest subclass,
 * whose clazz is handed to JsonParser, and each field has a plain getter and setter.
 */
package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.CaterTopicPoi;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.SortObj;

import java.util.List;

public class CaterTopicQueryResponse extends QueryResponse {

	/**
	 * Kept as an int flag, unlike the boolean isNearby in PoiQueryResponse, so callers compare it
	 * with 1 rather than test it directly.
	 */
	private int isNearby;// 是否是周边查询(1:是；0:否)
	private NearbyParam nearbyParam;
	private int total;// 是查询的总页码数
	private List<SortObj> sorts;// 专题排序项
	private List<CaterTopicPoi> pois;// 专题poi列表
	private District currentDistrict;// 行政区信息（当前城市和行政区）

	public int getIsNearby() {
		return isNearby;
	}

	public void setIsNearby(int isNearby) {
		this.isNearby = isNearby;
	}

	public NearbyParam getNearbyParam() {
		return nearbyParam;
	}

	public void setNearbyParam(NearbyParam nearbyParam) {
		this.nearbyParam = nearbyParam;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<SortObj> getSorts() {
		return sorts;
	}

	public void setSorts(List<SortObj> sorts) {
		this.sorts = sorts;
	}

	public List<CaterTopicPoi> getPois() {
		return pois;
	}

	public void setPois(List<CaterTopicPoi> pois) {
		this.pois = pois;
	}

	public District getCurrentDistrict() {
		return currentDistrict;
	}

	public void setCurrentDistrict(District currentDistrict) {
		this.currentDistrict = currentDistrict;
	}
	
}
