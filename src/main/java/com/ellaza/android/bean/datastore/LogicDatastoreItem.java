/*
 * Holds one offline data entry as a mutable bean that list screens read: identity text, three
 * sizes, download and install progress, a child count, a tree level and two status enums. The
 * setters store values as given with no checks, so a progress of 1.5 or a negative size passes
 * through unchanged. downloadType and state start at TYPE_NONE and FLAG_NONE rather than null, so
 * a fresh item can be compared against enum constants before any setter runs.
 */
package com.ellaza.android.bean.datastore;

import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;

/**
 * 界面使用的离线数据条目：由引擎的数据条目及其下载任务转换而来
 */
public class LogicDatastoreItem {

	/** 条目 id，如 "cn"、"cn/cmr" */
	private String key;
	private String name;
	private String description;
	/** 全量数据大小 */
	private long totalSize;
	/** 增量更新包大小 */
	private long incrementUpdateDataSize;
	/** 已下载大小 */
	private long downloadedSize;
	/** 下载进度，0 到 1 */
	private float downloadProgress;
	/** 安装进度，0 到 1 */
	private float installProgress;
	/**
	 * Count of child entries, stored as given; nothing here derives it from hierarchy or key.
	 */
	private int childCount;
	/** 列表中的排序位置，小于 0 表示不在列表中 */
	private int sortIndex;
	/**
	 * Tree level of the entry; null until setHierarchy is called, unlike the two status enums
	 * below.
	 */
	private EnumHierarchy hierarchy;
	/** 数据状态：未下载、需更新、已下载 */
	private EnumDownloadType downloadType = EnumDownloadType.TYPE_NONE;
	/** 下载任务状态 */
	private EnumDownloadState state = EnumDownloadState.FLAG_NONE;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getIncrementUpdateDataSize() {
		return incrementUpdateDataSize;
	}

	public void setIncrementUpdateDataSize(long incrementUpdateDataSize) {
		this.incrementUpdateDataSize = incrementUpdateDataSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public float getDownloadProgress() {
		return downloadProgress;
	}

	/**
	 * No clamping here, so a value outside 0 to 1 is kept as it is.
	 */
	public void setDownloadProgress(float downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public float getInstallProgress() {
		return installProgress;
	}

	public void setInstallProgress(float installProgress) {
		this.installProgress = installProgress;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public EnumHierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(EnumHierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public EnumDownloadType getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(EnumDownloadType downloadType) {
		this.downloadType = downloadType;
	}

	public EnumDownloadState getState() {
		return state;
	}

	public void setState(EnumDownloadState state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// Prints only key, name, both statuses and childCount; sizes, progress, hierarchy and
		// sortIndex are left out of log output.
		return "LogicDatastoreItem [key=" + key + ", name=" + name + ", downloadType=" + downloadType + ", state="
				+ state + ", childCount=" + childCount + "]";
	}
}
