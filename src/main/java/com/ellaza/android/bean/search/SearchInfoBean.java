/*
 * Carries the options of one search request: keyword, city, paging, location points, a rectangular
 * area, network mode and flags for the history, suggestion and nearby modes. Apart from the page
 * fields, every field is plain get/set state with no checks. Page size and page number each pair a
 * value with a "was set" flag, so their getters can report -1 for "never set" as distinct from an
 * explicit 0. The caller-parameter map lives for the whole bean and collects free-form values that
 * callers attach and later read back.
 */
package com.ellaza.android.bean.search;

import android.graphics.Point;
import android.graphics.RectF;

import com.ellaza.android.query.bean.NetMode;

import java.util.HashMap;

public class SearchInfoBean {

	private String httpGroupName;
	/**
	 * Created once and never replaced; getCallerParam hands out this same map, so changes made
	 * through it show up in the bean.
	 */
	private HashMap<String, Object> callerParam = new HashMap<String, Object>();//保存自定义回调参数
	private String visitorSrc;
	private RectF area;//存储矩形区域
	private NetMode netMode;
	private String ak;
	private int exinfo;
	private String sort;
	private String lonlat;
	private int radius;
	private int pageSize;
	private int pageNum;
	private String city;
	private String keyWords;
	private Point location;
	private Point searchPoint;
	/**
	 * Boxed Boolean, so null means "not given"; unboxing a null here throws NullPointerException.
	 */
	private Boolean showTypeBrand;
	private Boolean climt;

	/**
	 * Explicitly false until setUseLocation is called.
	 */
	private boolean useLocation = false;
	private boolean userNearby;

	private String typeId;// 类别-id
	private String searchType;
	/**
	 * These flags let the page getters tell "never set" apart from a value of 0; once true, no
	 * method here clears them.
	 */
	private boolean isSetSize;
	private boolean isSetNum;

	private boolean isHistory;
	private boolean isSuggest;
	private boolean isNeedReturn;

	public void setArea(RectF area) {
		this.area = area;
	}

	public RectF getArea() {
		return area;
	}

	public SearchInfoBean() {

	}


	public int getExinfo() {
		return exinfo;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setExinfo(int exinfo) {
		this.exinfo = exinfo;
	}

	public String getLonlat() {
		return lonlat;
	}

	public void setLonlat(String lonlat) {
		this.lonlat = lonlat;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public String getAk() {
		return ak;
	}

	public void setAk(String ak) {
		this.ak = ak;
	}

	public String getVisitorSrc() {
		return visitorSrc;
	}

	public void setVisitorSrc(String visitorSrc) {
		this.visitorSrc = visitorSrc;
	}

	public String getHttpGroupName() {
		return httpGroupName;
	}

	public void setHttpGroupName(String httpGroupName) {
		this.httpGroupName = httpGroupName;
	}

	public HashMap<String, Object> getCallerParam() {
		return callerParam;
	}



	public NetMode getNetMode() {
		return netMode;
	}

	public void setNetMode(NetMode netMode) {
		this.netMode = netMode;
	}

	// 未设置时返回 -1
	public int getPageSize() {
		// A new bean returns -1 here, while after setPageSize(0) it returns 0.
		return isSetSize ? pageSize : -1;
	}

	public void setPageSize(int pageSize) {
		// Marks the size as set even when the value is 0 or negative, so from then on the raw
		// value is returned.
		this.isSetSize = true;
		this.pageSize = pageSize;
	}

	// 未设置时返回 -1
	public int getPageNum() {
		return isSetNum ? pageNum : -1;
	}

	public void setPageNum(int pageNum) {
		this.isSetNum = true;
		this.pageNum = pageNum;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public Point getSearchPoint() {
		return searchPoint;
	}

	public void setSearchPoint(Point point) {
		this.searchPoint = point;
	}

	public boolean isUseLocation() {
		return useLocation;
	}

	public void setUseLocation(boolean useLocation) {
		this.useLocation = useLocation;
	}

	/**
	 * Merges into the existing map: keys present in param overwrite earlier values, and other
	 * entries are kept; HashMap.putAll throws NullPointerException on a null param.
	 */
	public void putCallerParam(HashMap<String, Object> param) {
		this.callerParam.putAll(param);
	}

	public void putCallerParam(String name, Object obj) {
		// A repeated name replaces the value stored earlier under it.
		callerParam.put(name, obj);
	}

	public boolean isUserNearby() {
		return userNearby;
	}

	public void setUserNearby(boolean userNearby) {
		this.userNearby = userNearby;
	}


	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public boolean isHistory() {
		return isHistory;
	}

	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}

	public boolean isSuggest() {
		return isSuggest;
	}

	public void setSuggest(boolean isSuggest) {
		this.isSuggest = isSuggest;
	}

	public boolean isNeedReturn() {
		return isNeedReturn;
	}

	public void setNeedReturn(boolean isNeedReturn) {
		this.isNeedReturn = isNeedReturn;
	}

	public Boolean getShowTypeBrand() {
		return showTypeBrand;
	}

	public void setShowTypeBrand(Boolean showTypeBrand) {
		this.showTypeBrand = showTypeBrand;
	}


	public Boolean getClimt() {
		return climt;
	}

	public void setClimt(Boolean climt) {
		this.climt = climt;
	}

	/**
	 * Prints the raw pageSize and pageNum fields, so an unset page shows 0 here while the getters
	 * report -1; ak, sort, area and the history, suggest and return flags are not included.
	 */
	@Override
	public String toString() {
		StringBuffer mString = new StringBuffer();
		mString.append("SearchNearbyBean [")
			   .append("httpGroupName")
		       .append(httpGroupName)
		       .append(", callerParam=")
		       .append(callerParam)
		       .append(", netMode=")
		       .append(netMode) 
		       .append(", pageSize=") 
		       .append(pageSize)
		       .append(", pageNum=")
		       .append(pageNum)
		       .append(", city=")
		       .append(city)
		       .append(", keyWords=")
		       .append(keyWords) 
		       .append(", location=")
		       .append(location)
		       .append(", userNearby=")
		       .append(userNearby)
		       .append(", typeId=")
		       .append(typeId)
		       .append(", isSetSize=")
		       .append(isSetSize)
		       .append(", isSetNum=")
		       .append(isSetNum)
		       .append(", searchPoint=")
		       .append(searchPoint);

		return mString.toString();
	}

}
