package com.ellaza.violation.config;

/**
 * 违章模块的服务地址
 */
public class URLConfigs {
	/** 服务根地址 */
	public static final String CV_HOST = "http://cv.navcorp.example/violation";
	/** 车辆同步、绑定用户 */
	public static final String CV_BIND_USER_URL = CV_HOST + "/bindUser";
	/** 查询车辆违章信息 */
	public static final String CV_QUERY_URL = CV_HOST + "/query";
}
