package com.ellaza.android.bean;

import android.graphics.Bitmap;

/**
 * 轮播广告的一项：图片及其地址、点击打开的页面地址和标题
 */
public class AdInf {

	private int id;
	private String imageUrl;
	private Bitmap bitmap;
	private String pageUrl;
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
