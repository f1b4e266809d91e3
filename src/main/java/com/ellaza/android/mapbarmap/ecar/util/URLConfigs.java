/*
 * Holds the service endpoint addresses. Every address except the last two is built from BASE_URL
 * when the class initializes, so a later change to BASE_URL does not update them.
 */
package com.ellaza.android.mapbarmap.ecar.util;

public class URLConfigs {
	// 联网参数配置

	public static String BASE_URL = "https://203.0.113.10:9090/ecar/tsp/";

	// 注册接口
	public static String REGISTER_URL = BASE_URL + "register";
	// 获取手机验证码
	public static String VERIFY_REGISTER_URL = BASE_URL + "registerVerify";
	// 上传定位
	public static String UPLOAD_URL = BASE_URL + "uploadLocation";
	// 下载接口
	public static String DOWNLOAD_URL = BASE_URL + "fetchDest";
	// 产品查询
	public static String PRODUCT_LIST_URL = BASE_URL + "queryProduct";
	// 创建订单号
	public static String CREATE_ORDERS_URL = BASE_URL + "createOrder";
	// 支付通知
	public static String NOTIFY_URL = BASE_URL + "newpayMoney";

	// 赠送 或 查询首购产品
	public static String FREE_PRODUCT_URL = BASE_URL + "freeProduct";
	// 文字转语音接口
	public static String TEXT_TO_VOICE_URL = "http://tts.example/tts/?text=";

	/**
	 * Contains %brand% and %model% tokens, left here for substitution.
	 */
	public static String CHECK_IN_THE_SERVICE_URL = "http://service.example/ServiceProvider/ServiceProviderServlet?product=android_trinity&brand=%brand%&model=%model%";
}
