/*
 * Holds the action and page parsed from an external launch body; both have setters only.
 */
package com.ellaza.android.bean.outcall;

/**
 * 外部调起（mapbar://android.3in1?body=...）的 body 参数
 */
public class Body {

	/** 动作 */
	private String action;

	/** 页面 */
	private String page;

	public void setAction(String action) {
		this.action = action;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
