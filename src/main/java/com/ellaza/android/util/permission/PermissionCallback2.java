package com.ellaza.android.util.permission;

/**
 * 用于权限回调
 */
public interface PermissionCallback2 {
	/**
	 * 权限获取成功
	 */
	void onGranted();
	
	/**
	 * 权限获取失败
	 */
	void onDenied();
}
