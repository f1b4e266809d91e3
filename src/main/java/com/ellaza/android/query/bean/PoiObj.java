/*
 * Raw POI record from the online search. Positions are held as "longitude,latitude" text and most
 * other values as strings. CoordinateFormatter.parsePoint can turn location or naviLocation into
 * scaled integer points, and parsePrice or parseValue can read numbers out of text fields. Many
 * fields, such as photo, price and url, have only a getter in this class. Unset numbers stay 0,
 * while unset strings and the oil price map stay null.
 */
package com.ellaza.android.query.bean;

import java.util.Map;

/**
 * 在线搜索服务返回的POI（json 解析得到），由 PoiTransferUtil 转换为 POIObject
 */
public class PoiObj {

	private String name;
	private String address;
	/** 位置，"经度,纬度" */
	private String location;
	/** 导航点，"经度,纬度" */
	private String naviLocation;
	/** 距离（米） */
	private double distance;
	/** POI编号 */
	private String nid;
	private String typeName;
	/** 电话，多个以 , 或 | 分隔 */
	private String phone;
	/** 评分 */
	private String rank;
	private String city;
	/** 图片地址，多张以 ; 分隔 */
	private String photo;
	/** 描述 */
	private String discription;
	/** 平均价格 */
	private float price;
	/**
	 * environment and taste are floats with no setter in this class, so they read 0 unless filled
	 * some other way.
	 */
	private float environment;
	private float taste;
	private String recommend;
	private String url;
	private String brand;
	private String cpid;
	private String salePhone;
	private String zipCode;
	private String priceText;
	/**
	 * oilPrice is a single string and oilPriceMap a separate map with its own setter; nothing here
	 * keeps the two in step.
	 */
	private String oilPrice;
	/** 空闲车位数 */
	private int spaceFree;
	/** 总车位数 */
	private int spaceTotal;
	/** 收费说明 */
	private String feeText;
	/** 各油品的价格 */
	private Map<String, String> oilPriceMap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getNaviLocation() {
		return naviLocation;
	}

	public void setNaviLocation(String naviLocation) {
		this.naviLocation = naviLocation;
	}

	/**
	 * Metres as a double; 0 when no distance was supplied.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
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

	/**
	 * Returned as one string with its , or | separators still in it.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Returned as one string; split it on ; to get each image address.
	 */
	public String getPhoto() {
		return photo;
	}

	public String getDiscription() {
		return discription;
	}

	public float getPrice() {
		return price;
	}

	public float getEnvironment() {
		return environment;
	}

	public float getTaste() {
		return taste;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getUrl() {
		return url;
	}

	public String getBrand() {
		return brand;
	}

	public String getCpid() {
		return cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public String getSalePhone() {
		return salePhone;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getPriceText() {
		return priceText;
	}

	public String getOilPrice() {
		return oilPrice;
	}

	public void setOilPrice(String oilPrice) {
		this.oilPrice = oilPrice;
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

	public String getFeeText() {
		return feeText;
	}

	public void setFeeText(String feeText) {
		this.feeText = feeText;
	}

	/**
	 * Returns the stored map itself, not a copy, so the caller's changes show up here. It is null
	 * until set.
	 */
	public Map<String, String> getOilPriceMap() {
		return oilPriceMap;
	}

	public void setOilPriceMap(Map<String, String> oilPriceMap) {
		this.oilPriceMap = oilPriceMap;
	}
}
