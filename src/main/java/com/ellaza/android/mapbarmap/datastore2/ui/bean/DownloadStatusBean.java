/*
 * Group title text plus its province entries; the list is created with the bean and has no setter,
 * so callers add to it in place.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理列表的一组（"正在下载"或"下载完成"）及其中的条目
 */
public class DownloadStatusBean {
	private String downloadStatus;
	private List<ProvinceBean> citys = new ArrayList<ProvinceBean>();

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public List<ProvinceBean> getCitys() {
		return citys;
	}
}
