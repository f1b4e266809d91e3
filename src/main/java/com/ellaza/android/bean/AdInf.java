/*
 * Holds one banner ad: its index, its image address, the Bitmap once it is loaded, and the page to
 * open along with its title. id and imageUrl can be set but not read back here.
 */
package com.ellaza.android.bean;

import android.graphics.Bitmap;

/**
 * 广告条中的一条广告：序号、图片及其地址、点击打开的网页和标题
 */
public class AdInf {

	/** 在广告列表中的序号 */
	private int id;
	/** 图片地址 */
	private String imageUrl;
	/** 下载好的图片，未下载时为null */
	private Bitmap bitmap;
	/** 点击后打开的网页 */
	private String pageUrl;
	/** 网页标题 */
	private String pageTitle;

	public void setId(int id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * The Bitmap is kept by reference, so whoever set it still shares the same object with this
	 * ad.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
}
