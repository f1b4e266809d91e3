/*
 * Mutable holder that pairs an engine item with its update task, child count and tree level. Its
 * fields are public, and DatastoreEngine replaces the item and the task in place as engine events
 * arrive.
 */
package com.ellaza.android.mapbarmap.datastore2;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

/**
 * 引擎数据条目及其下载任务，附带子条目数与层级
 */
public class ExtDatastoreItem {
	/** 引擎的数据条目 */
	public DatastoreItem datastoreItem;
	/** 条目的下载任务，没有下载任务时为 null */
	public DataUpdateTask dataUpdateTask;
	/** 子条目个数 */
	public int childCount;
	public EnumHierarchy hierarchy;

	public ExtDatastoreItem(DatastoreItem datastoreItem, DataUpdateTask dataUpdateTask, int childCount,
			EnumHierarchy hierarchy) {
		this.datastoreItem = datastoreItem;
		this.dataUpdateTask = dataUpdateTask;
		this.childCount = childCount;
		this.hierarchy = hierarchy;
	}
}
