/*
 * Holds share settings sent from a web page: a share type, a title, text, a page link and an icon
 * address. These are exposed only through getters, and any field that was not filled reads as
 * null.
 */
package com.ellaza.android.bean;

/**
 * 网页提交的分享配置（json）：分享方式、标题、内容、链接和图标
 */
public class ServiceShareInfo {

	/** 分享方式，如“UmengShare” */
	private String actionType;
	private String title;
	private String content;
	/** 分享的网页链接 */
	private String webUrl;
	/** 分享图标的地址 */
	private String iconUrl;

	public String getActionType() {
		return actionType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
