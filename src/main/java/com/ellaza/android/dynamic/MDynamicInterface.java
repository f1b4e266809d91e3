package com.ellaza.android.dynamic;

/**
 * 动态界面：所属的动态应用（atb 文件）与界面编号
 */
public interface MDynamicInterface {

	int getActivityId();

	/**
	 * 动态应用的 id，图片等资源按它区分
	 */
	int getAtbId();
}
