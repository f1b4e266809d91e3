/*
 * Mutable holder handed to the detail page, with one getter and setter per field and no logic. All
 * flags start false and all references start null.
 */
package com.ellaza.android.mapbarmap.pojo;

/**
 * 详情页的状态：兴趣点、是否建评论页、是否需要检索与逆地理编码、我的位置名称。
 */
public class DetailData {
	private POIObject poi;
	/**
	 * Defaults to false, so no comment tab is built unless a caller sets it.
	 */
	private boolean createCommentTab;
	/**
	 * Both search flags also default to false, so a fresh object asks for neither search nor
	 * reverse geocoding.
	 */
	private boolean need_search;
	private boolean need_InverseGeocodeSearcher;
	private String myLoationName;

	public POIObject getPoi() {
		return poi;
	}

	public void setPoi(POIObject poi) {
		this.poi = poi;
	}

	public boolean isCreateCommentTab() {
		return createCommentTab;
	}

	public void setCreateCommentTab(boolean createCommentTab) {
		this.createCommentTab = createCommentTab;
	}

	public boolean isNeed_search() {
		return need_search;
	}

	public void setNeed_search(boolean need_search) {
		this.need_search = need_search;
	}

	public boolean isNeed_InverseGeocodeSearcher() {
		return need_InverseGeocodeSearcher;
	}

	public void setNeed_InverseGeocodeSearcher(boolean need_InverseGeocodeSearcher) {
		this.need_InverseGeocodeSearcher = need_InverseGeocodeSearcher;
	}

	public String getMyLoationName() {
		return myLoationName;
	}

	public void setMyLoationName(String myLoationName) {
		this.myLoationName = myLoationName;
	}
}
