package com.ellaza.violation;

/**
 * 违章模块配置
 */
public class ViolationConfig {

	/**
	 * 违章模块在服务端的应用信息
	 */
	public static class AppInfo {
		/** 应用标识 */
		public static final String APP_ID = "navi_violation";
	}
}
