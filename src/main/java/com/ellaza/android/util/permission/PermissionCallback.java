package com.ellaza.android.util.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
	/**
	 * 申请的权限全部获得
	 */
	void onGranted();

	/**
	 * 有权限被拒绝
	 * @param permissions 被拒绝的权限
	 */
	void onDenied(String... permissions);
}
