/*
 * Gathers the local data summary a client reports: engine and JSON format versions, main path,
 * storage totals and the data list. Only the two sizes have getters; the other fields are set and
 * kept with no reader in this class.
 */
package com.ellaza.android.bean.transport;

import java.util.List;

/**
 * 客户端的数据信息：引擎及 json 版本、数据路径、存储空间和数据列表
 */
public class DataInfo {

	private String engineVersion;
	private String jsonFormatVersion;
	private String mainPath;
	/** 存储总空间 */
	private long totalSize;
	/** 剩余空间 */
	private long remainSize;
	/**
	 * Held by reference, so later changes to the passed list show here.
	 */
	private List<DataListBean> dataList;

	public void setEngineVersion(String engineVersion) {
		this.engineVersion = engineVersion;
	}

	public void setJsonFormatVersion(String jsonFormatVersion) {
		this.jsonFormatVersion = jsonFormatVersion;
	}

	public void setMainPath(String mainPath) {
		this.mainPath = mainPath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getRemainSize() {
		return remainSize;
	}

	public void setRemainSize(long remainSize) {
		this.remainSize = remainSize;
	}

	public void setDataList(List<DataListBean> dataList) {
		this.dataList = dataList;
	}
}
