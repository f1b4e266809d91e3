package com.ellaza.android.framework.navi;

import com.ellaza.navi.License;

/**
 * 老的 License 鉴权模式下引擎 License 的持有者
 */
public class LicenseMgr {

	private final License license;

	public LicenseMgr(License license) {
		this.license = license;
	}
}
