/*
 * Holds the parameters of an online point-of-interest search as plain mutable fields, each read
 * and written through a matching getter and setter. No setter checks or converts its input, so
 * every value is kept exactly as given, and unset numbers stay 0, unset strings null and the flag
 * false.
 */
package com.ellaza.android.bean.search;

public class OnLineSearchParamsBean {
	/**
	 * Starts with a preset string rather than null, so getAk returns it until setAk replaces it.
	 */
	private String ak = "YOUR_API_KEY";

	/** POI关键字 */
	private String kw;

	/** 城市 */
	private String city;

	/** 信息要求等级 */
	private int exinfo;

	/** 排序类别 */
	private String sort;

	/** 每页返回POI的最大个数 */
	private int psize;

	/** 查询第几页 */
	private int pnum;

	private String outGb;

	/**
	 * Longitude and latitude are held together in one string and are never split or parsed here.
	 */
	private String lonlat;
	/** 查询半径 */
	private int radius;

	/** 输入的参数编码类型 */
	private int inGb;
	/** 是否需要返回目的页 */
	private boolean needReturnToTargetPage;

	public String getAk() {
		return ak;
	}

	public void setAk(String ak) {
		this.ak = ak;
	}

	public String getKw() {
		return kw;
	}

	public void setKw(String kw) {
		this.kw = kw;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getExinfo() {
		return exinfo;
	}

	public void setExinfo(int exinfo) {
		this.exinfo = exinfo;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public int getPsize() {
		return psize;
	}

	public void setPsize(int psize) {
		this.psize = psize;
	}

	public int getPnum() {
		return pnum;
	}

	public void setPnum(int pnum) {
		this.pnum = pnum;
	}

	public String getOutGb() {
		return outGb;
	}

	public void setOutGb(String outGb) {
		this.outGb = outGb;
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

	public int getInGb() {
		return inGb;
	}

	public void setInGb(int inGb) {
		this.inGb = inGb;
	}

	public boolean isNeedReturnToTargetPage() {
		return needReturnToTargetPage;
	}

	public void setNeedReturnToTargetPage(boolean needReturnToTargetPage) {
		this.needReturnToTargetPage = needReturnToTargetPage;
	}

}
