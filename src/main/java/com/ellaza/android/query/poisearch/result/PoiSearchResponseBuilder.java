/*
 * Builds a NormalQueryResponse for one page of a PoiSearchResult2. buildResponse stores the result
 * in a field, and the private build helpers read that field. This means the helpers only work
 * after the field has been set, and each successful call replaces the field. A response gets
 * status 0 when it carries at least one kind of result. It gets status 2 when the input is
 * rejected or nothing usable was built.
 */
package com.ellaza.android.query.poisearch.result;

import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.callback.CoordinateFormatter;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;

import java.util.ArrayList;

public class PoiSearchResponseBuilder {
    /**
     * Set by buildResponse before any build helper runs. The helpers read it instead of taking the
     * result as a parameter.
     */
    private PoiSearchResult2 searchResult;

    /**
     * A null result, a negative page index, or an event other than RESP_NONE produces a status-2
     * response with nothing else filled in. On the normal path, the fields are filled from the
     * stored result. The whole response is then replaced by a fresh status-2 one if hasResults
     * finds nothing.
     */
    public NormalQueryResponse buildResponse(PoiSearchResult2 result, int pageIndex) {
    	NormalQueryResponse response = null;

        if (result == null || pageIndex < 0 || result.getEvent() != EnumRespStatus.RESP_NONE) {
    		response = new NormalQueryResponse();
            response.setStatusCode(2);
            response.setOnline(false);
    	} else {
    		response = new NormalQueryResponse();
    		searchResult = result;
    		boolean isNearby = result.isNearby();
    		ArrayList<Poi> pois = buildPois(pageIndex);
    		// A district swap can only come from page 1. See resolveRegionSwap.
    		DistrictSwapResult districtSwap = resolveRegionSwap(result, pageIndex);
    		if(Log.isLoggable(LogTag.QUERY, Log.DEBUG)){
    			boolean hasCurrentDistrict = result.hasCurrentDistrict();
    			Log.i(LogTag.QUERY, " -->> , this = " + this + ", respKeywordPoiSearch.hasCurrentDistrict() = " + hasCurrentDistrict);
    		}
    		ArrayList<String> corrections = buildCorrections();
    		ArrayList<CityDistribution> cities = buildCities();
    		ArrayList<SimpleCity> suggestCities = buildSuggestCities();
    		PageNumInfo pageNumInfo = buildPageInfo(pageIndex);
    		response.setOnline(false);
    		response.setStatusCode(0);
    		if (isNearby) {
    			response.setIsNearby(1);
    		}
    		// buildNearbyParam reads the result's center even for searches that are not nearby
    		// searches. The parameter is only attached to the response when isNearby is true.
    		NearbyParam nearbyParam = buildNearbyParam();
    		if (isNearby && nearbyParam != null) {
    			response.setNearbyParam(nearbyParam);
    		}
    		if (pois != null) {
    			response.setPois(pois);
    		}
    		if (null != null) {
    			response.setCurrentDistrict(null);
    		}
    		if (corrections != null) {
    			response.setCorrections(corrections);
    		}
    		if (districtSwap != null) {
    			response.setDistrictSwap(districtSwap);
    		}
    		if (cities != null) {
    			response.setCities(cities);
    		}
    		if (suggestCities != null) {
            	response.setSuggestCities(suggestCities);
            	District tempCurDistrict = buildCurrentDistrict();
            	if(tempCurDistrict != null){
            		response.setCurrentDistrict(tempCurDistrict);
            	}
            }
    		if (pageNumInfo != null) {
            	response.setPageNumInfo(pageNumInfo);
            }
    		// hasResults does not count page info or the nearby parameter. A page with none of the
    		// other results therefore still becomes status 2, even though page info was built.
    		if(!hasResults(response)){
    			response = new NormalQueryResponse();
    			response.setStatusCode(2);
                response.setOnline(false);
    		}
    	}

        return response;
    }

    @Nullable
    private DistrictSwapResult resolveRegionSwap(PoiSearchResult2 result, int pageIndex) {
        DistrictSwapResult districtSwap = null;
        if(pageIndex == 1){
            ArrayList<PoiItem> poiItems = result.getPoiItems(1);
            if(poiItems != null && poiItems.size() > 0 && poiItems.get(0) instanceof RegionPoiItem){
                if(Log.isLoggable(LogTag.QUERY, Log.DEBUG)){
                    String thisStr = String.valueOf(this);
                    String poiItemList = String.valueOf(poiItems.get(0));
                    Log.i(LogTag.QUERY, " -->> , this = " + thisStr
                            + ", poiItemList = " + poiItemList);
                }
                districtSwap = toDistrictSwapResult((RegionPoiItem)poiItems.get(0));
            }
        }
        return districtSwap;
    }

    /**
     * True when any list is non-empty or when a current district or district swap is present.
     */
    private boolean hasResults(NormalQueryResponse response) {
        return (response.getPois() != null && response.getPois().size() > 0) 
        		|| response.getCurrentDistrict() != null 
        		|| (response.getCorrections() != null && response.getCorrections().size() > 0)
        		|| response.getDistrictSwap() != null 
        		|| (response.getCities() != null && response.getCities().size() > 0)
        		|| (response.getSuggestCities() != null && response.getSuggestCities().size() > 0);
    }

    /**
     * Formats the center with CoordinateFormatter from its x and y values, and copies the range as
     * a float.
     */
    private NearbyParam buildNearbyParam() {
    	Point pt = searchResult.getCenter();
    	String strCenterPoint = CoordinateFormatter.format(pt.x, pt.y);
    	float intRange = searchResult.getRange();
		NearbyParam param = new NearbyParam();
		param.setCenter(strCenterPoint);
		param.setRange(intRange);
		return param;
	}

    /**
     * Always returns a list, never null, so buildResponse always sets it. The list is empty when
     * the page has no items. Null items are skipped, and each remaining item is wrapped with the
     * Poi(PoiItem) constructor.
     */
    private ArrayList<Poi> buildPois(int pageIndex) {
    	ArrayList<PoiItem> poiItems = searchResult.getPoiItems(pageIndex);
        ArrayList<Poi> pois = new ArrayList<Poi>();
        if (poiItems != null && poiItems.size() > 0) {
            for (PoiItem item : poiItems) {
            	if(item != null){
            		pois.add(new Poi(item));
            		if(Log.isLoggable(LogTag.QUERY, Log.DEBUG)){
            			String type = item.type + ":" + item.typeName;
            			String strItem = String.valueOf(item);
            			Log.i(LogTag.QUERY, " -->> , page = " + pageIndex
            					+ ", type = " + type
            					+ ", item = " + strItem);
            		}
            	}
            }
        }
        return pois;
    }

    /**
     * Returns null when the result has no current district. Otherwise it copies the district's
     * name, level and admin code.
     */
    private District buildCurrentDistrict() {
    	District currentDistrict = null;
    	boolean hasCurrentDistrict = searchResult.hasCurrentDistrict();
    	if (hasCurrentDistrict) {
    		RegionPoiItem pCurrentDistrict = searchResult.getCurrentDistrict();
    		currentDistrict = new District();
    		currentDistrict.setName(pCurrentDistrict.name);
    		currentDistrict.setLevel(pCurrentDistrict.level);
    		currentDistrict.setAdCode(pCurrentDistrict.adminCode);
    	}
		return currentDistrict;
	}
    
    private ArrayList<String> buildCorrections() {
		return null;
    }
    private ArrayList<CityDistribution> buildCities() {
		return null;
	}
    
    private ArrayList<SimpleCity> buildSuggestCities(){
    	return null;
    }

	/**
     * 将sdk数据结构转换为公共数据结构
     */
    private DistrictSwapResult toDistrictSwapResult(RegionPoiItem subType_detailRegion) {
		// The center must not be null. The border is looked up from CityManager by admin code, and
		// it is left unset when that lookup returns an empty string.
		DistrictSwapResult swapResult = null;
		if (subType_detailRegion == null) {
			swapResult = null;
		} else {
			swapResult = new DistrictSwapResult();
			swapResult.setName(subType_detailRegion.name);
			swapResult.setLevel(subType_detailRegion.level);
			swapResult.setAdCode(subType_detailRegion.adminCode);
			String centerPoint = CoordinateFormatter.format(subType_detailRegion.center.x,subType_detailRegion.center.y);
			swapResult.setCenterPoint(centerPoint);
			String bound = CityManager.getInstance().getBorder(subType_detailRegion.adminCode);
			if(!TextUtils.isEmpty(bound)){
				swapResult.setBorder(bound);
			}
		}
		return swapResult;
	}
    
    /**
     * buildResponse only calls this after checking that the event is RESP_NONE, so on that path
     * the page info is always built. The page number is pageIndex exactly as passed in.
     */
    private PageNumInfo buildPageInfo(int pageIndex) {
    	PageNumInfo pageNumInfo = null;
    	if(searchResult.getEvent() == EnumRespStatus.RESP_NONE){
    		pageNumInfo = new PageNumInfo();
        	pageNumInfo.setPageNum(pageIndex);
        	pageNumInfo.setPageSize(searchResult.getPageSize());
        	pageNumInfo.setTotleCount(searchResult.getTotalCount());
    	}
		return pageNumInfo;
	}
}
