/*
 * Holds a general POI search result, built as the T of a QueryRequest subclass. Only total and
 * pois have getters and setters, so the other fields can be read or written only inside this class
 * or by reflection.
 */
package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.bean.SimpleCity;

import java.util.List;

public class PoiQueryResponse extends QueryResponse {

	/**
	 * A boolean here, while both topic responses keep isNearby as an int flag of 1 or 0.
	 */
	private boolean isNearby;
	private NearbyParam nearbyParam;
	private int total;
	private List<Poi> pois;
	private District currentDistrict;
	private String corrections;
	private DistrictSwapResult districtSwap;
	private List<CityDistribution> cities;
	private List<ProvinceDistribution> provinces;
	private List<DistrictDistribution> distributions;
	private List<SimpleCity> suggestCities;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<Poi> getPois() {
		return pois;
	}
	public void setPois(List<Poi> pois) {
		this.pois = pois;
	}
}
