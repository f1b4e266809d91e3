/*
 * Read-only view of one download, exposed by getLoaddings: its package, whether it finished and
 * succeeded, and its kind.
 */
package com.ellaza.android.mapbarmap.datastore.module.task.download;

import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

/**
 * 一个正在下载的数据包
 */
public interface IDownItem {

	/** 下载是否已结束 */
	boolean isCompleted();

	/** 下载是否成功 */
	boolean isSuccess();

	/** 是否为校验下载 */
	boolean isVerify();

	/** 是否为更新下载 */
	boolean isUpdate();

	BaseDataPackage getPackage();
}
