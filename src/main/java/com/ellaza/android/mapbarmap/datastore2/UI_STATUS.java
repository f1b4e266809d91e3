package com.ellaza.android.mapbarmap.datastore2;

/**
 * 离线数据界面的状态：前台或后台
 */
public enum UI_STATUS {
	/** 界面在前台 */
	STATUS_FRONT,
	/** 界面在后台 */
	STATUS_BACKGROUND
}
