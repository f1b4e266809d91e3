/*
 * Plain data holder for the context of one feedback report: its type, the current city, the user's
 * location and how it was obtained, a POI's city, coordinates, name, address and phone, and a
 * route's start and end points with its route type. Every field is a String that starts as the
 * empty string, so a getter returns "" until its setter runs. Nothing in the class checks that the
 * filled fields match the chosen type; callers decide which groups to fill.
 */
package com.ellaza.android.mapbarmap.option.bean;

public class UmengFeedBackBean {

	/**
	 * Candidate values for fbType; setFbType stores any string, so code that compares the type
	 * should use these constants rather than literal copies.
	 */
	public final static String fbType_Poi = "poi";
	public final static String fbType_Route = "路线";
	public final static String fbType_busline = "公交线路";
	public final static String fbType_MyLoc = "我的位置";
	public final static String fbType_feedBack = "意见反馈";

	/* 反馈类型 */
	private String fbType = "";
	/* 当前城市 */
	private String currentCity = "";
	/* 我的位置所在城市 */
	private String locCity = "";
	/* 我的位置获取方式GPS/基站 */
	private String locType = "";
	/* 我的位置经纬度 */
	private String locCoordinate = "";

	/* POI城市 */
	private String poiCity = "";
	/* POI经纬度 */
	private String poiCoordinate = "";
	/* POI名字 */
	private String poiName = "";
	/* POI地址 */
	private String poiAddr = "";
	/* POI电话 */
	private String poiPhone = "";

	/* 路线起点城市 */
	private String routeSPCity = "";
	/* 路线起点名字 */
	private String routeSPName = "";
	/* 路线起点经纬度 */
	private String routeSPCoordinate = "";

	/* 路线终点城市 */
	private String routeEPCity = "";
	/* 路线终点名字 */
	private String routeEPName = "";
	/* 路线终点经纬度 */
	private String routeEPCoordinate = "";
	
	/** 路线类型 */
	private String routeType = "";

	/* PoiNiadId */
	private String poiNid = "";
	/** 当前反馈位置标识信息 */
	private String locKey = "";

	public String getFbType() {
		return fbType;
	}

	/**
	 * Each setter stores the reference it is given with no validation, so passing null replaces
	 * the empty default and the matching getter then returns null.
	 */
	public void setFbType(String fbType) {
		this.fbType = fbType;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getLocCity() {
		return locCity;
	}

	public void setLocCity(String locCity) {
		this.locCity = locCity;
	}

	public String getLocType() {
		return locType;
	}

	public void setLocType(String locType) {
		this.locType = locType;
	}

	public String getLocCoordinate() {
		return locCoordinate;
	}

	public void setLocCoordinate(String locCoordinate) {
		this.locCoordinate = locCoordinate;
	}

	public String getPoiCity() {
		return poiCity;
	}

	public void setPoiCity(String poiCity) {
		this.poiCity = poiCity;
	}

	public String getPoiCoordinate() {
		return poiCoordinate;
	}

	public void setPoiCoordinate(String poiCoordinate) {
		this.poiCoordinate = poiCoordinate;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getPoiAddr() {
		return poiAddr;
	}

	public void setPoiAddr(String poiAddr) {
		this.poiAddr = poiAddr;
	}

	public String getPoiPhone() {
		return poiPhone;
	}

	public void setPoiPhone(String poiPhone) {
		this.poiPhone = poiPhone;
	}

	/**
	 * The routeSP and routeEP groups have the same three fields, city, name and coordinate, and
	 * each field is set independently.
	 */
	public String getRouteSPCity() {
		return routeSPCity;
	}

	public void setRouteSPCity(String routeSPCity) {
		this.routeSPCity = routeSPCity;
	}

	public String getRouteSPName() {
		return routeSPName;
	}

	public void setRouteSPName(String routeSPName) {
		this.routeSPName = routeSPName;
	}

	public String getRouteSPCoordinate() {
		return routeSPCoordinate;
	}

	public void setRouteSPCoordinate(String routeSPCoordinate) {
		this.routeSPCoordinate = routeSPCoordinate;
	}

	public String getRouteEPCity() {
		return routeEPCity;
	}

	public void setRouteEPCity(String routeEPCity) {
		this.routeEPCity = routeEPCity;
	}

	public String getRouteEPName() {
		return routeEPName;
	}

	public void setRouteEPName(String routeEPName) {
		this.routeEPName = routeEPName;
	}

	public String getRouteEPCoordinate() {
		return routeEPCoordinate;
	}

	public void setRouteEPCoordinate(String routeEPCoordinate) {
		this.routeEPCoordinate = routeEPCoordinate;
	}

	public String getRouteType() {
		return routeType;
	}

	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}

	public String getPoiNid() {
		return poiNid;
	}

	public void setPoiNid(String poiNid) {
		this.poiNid = poiNid;
	}

	public String getLocKey() {
		return locKey;
	}

	public void setLocKey(String locKey) {
		this.locKey = locKey;
	}

}
