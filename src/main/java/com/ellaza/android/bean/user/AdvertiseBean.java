/*
 * Holds one launch advertisement with its file URL, cache name, link, display window, and pending
 * show and click records. Times and records stay as strings: nothing here parses the window or the
 * JSON arrays, or checks that start comes before end.
 */
package com.ellaza.android.bean.user;

/**
 * 启动广告（存于 AdDataProvider）
 */
public class AdvertiseBean {

	/** 广告 id */
	private int id;
	/** 广告类型："1" 图片 */
	private String adverType;
	/** 广告文件地址 */
	private String adverFile1Url;
	/** 本地缓存的文件名（由地址得到） */
	private String adverFileName;
	/** 点击后打开的链接 */
	private String jumpLink;
	/** 开始显示时间 */
	private String startTime;
	/** 结束显示时间 */
	private String endTime;
	/** 待上传的显示时间记录（json 数组） */
	private String adShowTimes;
	/** 待上传的点击时间记录（json 数组） */
	private String adClickTimes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdverType() {
		return adverType;
	}

	public void setAdverType(String adverType) {
		this.adverType = adverType;
	}

	public String getAdverFile1Url() {
		return adverFile1Url;
	}

	public void setAdverFile1Url(String adverFile1Url) {
		this.adverFile1Url = adverFile1Url;
	}

	public String getAdverFileName() {
		return adverFileName;
	}

	/**
	 * Set separately from adverFile1Url; changing the URL does not update this name.
	 */
	public void setAdverFileName(String adverFileName) {
		this.adverFileName = adverFileName;
	}

	public String getJumpLink() {
		return jumpLink;
	}

	public void setJumpLink(String jumpLink) {
		this.jumpLink = jumpLink;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAdShowTimes() {
		return adShowTimes;
	}

	/**
	 * Replaces the whole stored string; nothing here appends to the array.
	 */
	public void setAdShowTimes(String adShowTimes) {
		this.adShowTimes = adShowTimes;
	}

	public String getAdClickTimes() {
		return adClickTimes;
	}

	public void setAdClickTimes(String adClickTimes) {
		this.adClickTimes = adClickTimes;
	}
}
