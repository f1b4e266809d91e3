package com.ellaza.violation.config;

/**
 * 违章模块常量
 */
public class ViolationConstants {
	/** 产品 key，由应用在 initSdkConfig 中以资源字符串替换 */
	public static final String MAPBAR_TRINITY_KEY = "";
	/** 服务端成功状态 */
	public static final String STATUS_OK = "1000";
}
