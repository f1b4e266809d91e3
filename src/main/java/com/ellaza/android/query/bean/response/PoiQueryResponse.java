package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.CityDistributionObj;
import com.ellaza.android.query.bean.CommonPoi;
import com.ellaza.android.query.bean.DistrictDistributionObj;
import com.ellaza.android.query.bean.DistrictObj;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParamObject;
import com.ellaza.android.query.bean.ProvinceDistributionObj;
import com.ellaza.android.query.bean.SimpleCityObj;

import java.util.List;

/**
 * Generic POI query response. Only total and pois have accessors here. The other fields have none
 * in this class.
 */
public class PoiQueryResponse extends QueryResponse {

	/**
	 * A boolean here, while the topic responses use an int 1/0.
	 */
	private boolean isNearby;
	private NearbyParamObject nearbyParam;
	private int total;
	private List<CommonPoi> pois;
	private DistrictObj currentDistrict;
	/**
	 * A single String, while NormalQueryResponse keeps a list.
	 */
	private String corrections;
	private DistrictSwapResult districtSwap;
	private List<CityDistributionObj> cities;
	private List<ProvinceDistributionObj> provinces;
	private List<DistrictDistributionObj> distributions;
	private List<SimpleCityObj> suggestCities;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<CommonPoi> getPois() {
		return pois;
	}
	public void setPois(List<CommonPoi> pois) {
		this.pois = pois;
	}
}
