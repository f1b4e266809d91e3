package com.ellaza.android.manager;

import com.ellaza.android.intermediate.map.CameraAnimationListener;

/**
 * 地图改变的来源
 */
public enum MapChangeSource implements CameraAnimationListener {
	/** 初始化 */
	INIT,
	/** 跟随(锁车)开始 */
	FOLLOWING_START,
	/** 跟随(锁车) */
	FOLLOWING,
	/** 点击放大缩小按钮 */
	CLICK_ZOOM,
	/** 手势拖动地图 */
	HAND_MAP
}
