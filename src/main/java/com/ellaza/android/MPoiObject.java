/*
 * Holds the data of one point of interest, filled through setters and read through getters, with
 * no checks on the values. Coordinates are ints in units of 1/100000 degree, so 116.39 degrees
 * east is stored as 11639000. getPoint and getNaviPoint pack the two coordinate pairs into Point
 * objects with longitude as x and latitude as y. getCity and setCity are aliases that read and
 * write the same regionName field.
 */
package com.ellaza.android;

import android.graphics.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * 兴趣点的基本信息（引擎与界面共用）：名称、坐标与导航坐标（十万分之一度）、地址、电话、所在城市、距离等。POIObject 在此基础上扩展。
 */
public class MPoiObject {
	private int type;
	private String name;
	/**
	 * All four coordinate fields start at -1 rather than 0, so a value that was never set can be
	 * told apart from one that was; getPoint on a fresh object gives (-1, -1).
	 */
	private int lon = -1;
	private int lat = -1;
	/**
	 * Navigation coordinates are kept apart from the display pair (lon, lat). They use the same
	 * units and also default to -1.
	 */
	private int naviLon = -1;
	private int naviLat = -1;
	private String address;
	private String phone;
	private String regionName;
	private String detail;
	private String link;
	private int dis;
	private String nid;
	private String typeName;
	private float commentCent;
	private String oilPrice;
	private String cpid;
	private int spaceFree;
	private int spaceTotal;
	/**
	 * Starts as an empty HashMap, so getOilPriceMap returns a non-null map until setOilPriceMap
	 * replaces it. The getter returns the live map, so a caller that changes it changes this
	 * object.
	 */
	private Map<String, String> oilPriceMap = new HashMap<String, String>();
	private String feeText;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getNaviLon() {
		return naviLon;
	}

	public void setNaviLon(int naviLon) {
		this.naviLon = naviLon;
	}

	public int getNaviLat() {
		return naviLat;
	}

	public void setNaviLat(int naviLat) {
		this.naviLat = naviLat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getDis() {
		return dis;
	}

	public void setDis(int dis) {
		this.dis = dis;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public float getCommentCent() {
		return commentCent;
	}

	public void setCommentCent(float commentCent) {
		this.commentCent = commentCent;
	}

	public String getOilPrice() {
		return oilPrice;
	}

	public void setOilPrice(String oilPrice) {
		this.oilPrice = oilPrice;
	}

	public String getCpid() {
		return cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public int getSpaceFree() {
		return spaceFree;
	}

	public void setSpaceFree(int spaceFree) {
		this.spaceFree = spaceFree;
	}

	public int getSpaceTotal() {
		return spaceTotal;
	}

	public void setSpaceTotal(int spaceTotal) {
		this.spaceTotal = spaceTotal;
	}

	public Map<String, String> getOilPriceMap() {
		return oilPriceMap;
	}

	public void setOilPriceMap(Map<String, String> oilPriceMap) {
		this.oilPriceMap = oilPriceMap;
	}

	public String getFeeText() {
		return feeText;
	}

	public void setFeeText(String feeText) {
		this.feeText = feeText;
	}

	/**
	 * x 为经度，y 为纬度
	 */
	public Point getPoint() {
		// A new Point is built on each call, so changing the returned Point does not change this
		// object's coordinates.
		return new Point(lon, lat);
	}

	/**
	 * Same layout as getPoint, with x as naviLon and y as naviLat; it gives (-1, -1) while unset.
	 */
	public Point getNaviPoint() {
		return new Point(naviLon, naviLat);
	}

	/**
	 * There is no separate city field: this reads regionName, so setRegionName and setCity
	 * overwrite each other.
	 */
	public String getCity() {
		return regionName;
	}

	public void setCity(String city) {
		setRegionName(city);
	}
}
