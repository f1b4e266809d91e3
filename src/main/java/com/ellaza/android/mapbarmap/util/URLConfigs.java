/*
 * Holds the server endpoints the app calls, as static strings. Each field first gets its inline
 * value. The static block then overwrites a set of them with public-host values or local-network
 * values, depending on TestHelper.isDataStoreLan() at class load. Final fields, and fields named
 * in neither init method, keep their inline value in both modes. Non-final fields stay open to
 * reassignment after that.
 */
package com.ellaza.android.mapbarmap.util;

import com.ellaza.android.base.TestHelper;

public class URLConfigs {
	
	/**
	 * Final and untouched by the static block, so it is identical in both modes.
	 */
	public static final String URL = "http://datamobile.navmaps.example/map/navigation/android/3in1/nbc06/servers.plist";
	/** 检测广告地址 */
	public static  String CHECK_AD_URL = "http://wireless.navmaps.example/update/ad_3in1.jsp?ch=gbk";
	/**
	 * Ends with an empty _update_time parameter, so a value has to be appended to form a full
	 * request; the data URL below ends the same way with _other_ut.
	 */
	public static  String SERVER_STORE_URL = "http://wireless.navmaps.example/datastore/rest/services/getDataList?_use_product=mapbar_trinity&_update_time=";
	/** 获取服务者数据地址 */
	public static String SERVER_DATA_URL = "http://wireless.navmaps.example/datastore/rest/services/getJsonData?_use_product=mapbar_trinity&_other_ut=";
	/**验证车型的地址*/
	public static String NSERVER_LICENSE_URL ="http://ds.navmaps.example/datastore/rest/services/authority/getAuthority";
	/**生成订单的地址*/
	public static String NPAY_CREATE_ORDER_URL ="https://ds.navmaps.example/datastore/rest/services/authority/newCreateOrder?_use_product=mapbar_trinity";
	/**获取订单状态的地址*/
	public static String NPAY_GET_ORDER_STATE_URL ="http://ds.navmaps.example/datastore/rest/services/getOrderById?_orderId=";
	/**
	 * _phone is fixed at 0, and _active_code is left empty at the end for the code to be appended.
	 */
	public static String NSERVER_REGISTER_URL ="https://ds.navmaps.example/datastore/rest/services/authority/activeCodeService?_use_product=mapbar_trinity&_phone=0&_active_code=";
	public static String NSERVER_PAY_URL = "http://wireless.navmaps.example/datastore/rest/services/getPaymentType?_use_product=mapbar_trinity";

	/**三合一 服务地址索引页-用户反馈页-OBD二代链接*/
	public static final String INDEX_USER_OBDTWO_CONTENT = "http://s.navmaps.example/piXgRe6";
	/**三合一 动态链接  主题：我有活动  图片 */
	public static final String INDEX_ACTIVITY_CONFIGURATION_CONTENT = "http://life.navmaps.example/w/android/3in1_activity_config/TRINITY-CAMPAIGN/";
	/**三合一我有活动  主题:二维码  图片*/
	public static final String MY_ACTIVITY_1_CONFIGURATION_CONTENT = "http://life.navmaps.example/w/android/3in1_activity_config/TRINITY-MY-ACTIVITY1/";
	/**三合一我有活动  主题:二维码  图片*/
	public static final String MY_ACTIVITY_2_CONFIGURATION_CONTENT = "http://life.navmaps.example/w/android/3in1_activity_config/TRINITY-MY-ACTIVITY2/";

	/**三合一poi信息web内容*/
	public static String POI_WEBKIT_URL = "http://life.navmaps.example/poi/nid.do?ver=3.0&nid=";
	 /**联想关键字*/
    public static final String SUGGEST_HOST = "http://suggest.navmaps.example/json/";
    
    /** AC渠道码的有效期 检测地址 */
    public static String AC_AVAILABLE_URL = "http://wireless.navmaps.example/promote/channel/available";
    
    /** AC渠道码的展示页面 获取地址 */
    public static String AC_GET_WEBVIEW_URL = "http://life.navmaps.example/w/specific/specificCode.jsp?";
    
    /** 获取城市列表的接口 */
    public static String CV_CITYLIST_URL = "http://wireless.navmaps.example/sijibang/services/CityList";
    /** 查询违章记录的接口 */
    public static String CV_QUERY_VIOLATION_URL = "http://wireless.navmaps.example/sijibang/services/query?";
    /** 绑定车牌号与司机手机号的接口 */
    public static String CV_BIND_HPHM_URL = "http://wireless.navmaps.example/sijibang/services/Synchronous?";
    /** 同步用户账户信息给服务器 */
    public static String CV_SYNCH_USER_URL = "http://wireless.navmaps.example/sijibang/services/UserSynchronous?";
    /** 跳转网页的 登录接口 */
    public static String CV_BIND_USER_URL = "http://wireless.navmaps.example/sijibang/services/Login?";
    
    /** 获取某一用户领主状态的接口 */
    public static String USER_TOKEN_CHECK_URL = "http://uc.navmaps.example/user/auth_lock/android_trinity";
    
    /** 用户的折价券金额 接口 */
    public static String TAKE_CASH_FIRST_URL = "http://ms.carpartner.example/adwap/rest/services/getAwardPrice";
    /** 用户的领取金额详情 接口 */
    public static String TAKE_AWARDPRICE_URL = "http://ms.carpartner.example/adwap/rest/services/getUserBalance";
    /** 直接进入领取折价券 接口 */
    public static String TAKE_CASHVIEW_URL = "http://m.carpartner.example/index.html";

    
    /** 服务获取消息接口的 */
    public static String MESSAGE_GETNEW_URL = "http://wireless.navmaps.example/mbox/rest/services/getNewMessage?";
    
    /**服务消息中心的 */
    public static String MESSAGE_URL = "http://life.navmaps.example/w/3in1/list.html?channel=${channelName}&version=${versionCode}&city=${cityName}&useProduct=mapbar_trinity";
    
    /** 服务风险提醒路况的接口  */
    public static String MESSAGE_OVERLAY_URL = "http://wireless.navmaps.example/superlevel/resultdata?";
    
    /** 获取优惠券的接口 */
    public static   String TAKE_COUPONS_URL = "http://192.168.0.176:8026/coupon/app.html?userId=${userId}&userToken=${userToken}&userAccount=${userAccount}&versionCode=${versionCode}";
    
    /** 获取优惠券的列表 的接口 */
    public static   String TAKE_COUPONSLIST_URL = "http://192.168.0.176:8026/coupon/list.html?userId=${userId}&userToken=${userToken}&userAccount=${userAccount}&versionCode=${versionCode}";

    /** 里程积分兑换 -- 获取积分 的接口 */
    public static String MILEAGE_INTEGRAL_GET_TOTAL_URL = "http://192.168.85.38:7082/integralWeb/rest/services/getIntegral?";
    /** 里程积分兑换 -- 添加积分 的接口 */
    public static String MILEAGE_INTEGRAL_ADD_SCORE_URL = "http://192.168.85.38:7082/integralWeb/rest/services/addIntegral?";
    /** 里程积分兑换 -- 兑换商品 的接口链接地址 */
    public static String MILEAGE_INTEGRAL_EXCHANGE_STORE = "http://192.168.85.38:7082/integralWeb/rest/services/autologin?";
    
    /** 里程 奖励规则的  web页面的链接地址 */
    public static String MILEAGE_INTEGRAL_DESC_URL = "http://r.navmaps.example/webSystemConfigure/2015/1/12/100/20150112061753.html";
    
	static{
		// Static initializers run in source order, so this block runs after every field
		// initializer above and its values win. A field declared below this block would overwrite
		// the chosen mode with its inline value. The init methods are private and called only
		// here, so the mode is picked once per class load.
		if(TestHelper.getInstance().isDataStoreLan()){	
			initLanUrls(); 
		}else{
			initWanUrls(); 
		}
	}
	
	/**
	 * Sets the public-host values. Most equal the inline initializers, so on a normal load only
	 * the three mileage-points fields and the two coupon fields actually change. When editing an
	 * address, keep the inline value and this one in step.
	 */
	private static void initWanUrls(){
		CHECK_AD_URL = "http://wireless.navmaps.example/update/ad_3in1.jsp?ch=gbk";
		SERVER_STORE_URL = "http://wireless.navmaps.example/datastore/rest/services/getDataList?_use_product=mapbar_trinity&_update_time=";
		USER_TOKEN_CHECK_URL = "http://uc.navmaps.example/user/auth_lock/android_trinity";
		
		SERVER_DATA_URL = "http://wireless.navmaps.example/datastore/rest/services/getJsonData?_use_product=mapbar_trinity&_other_ut=";
		
		NSERVER_LICENSE_URL ="http://ds.navmaps.example/datastore/rest/services/authority/getAuthority";
		NPAY_CREATE_ORDER_URL ="https://ds.navmaps.example/datastore/rest/services/authority/newCreateOrder?_use_product=mapbar_trinity";
		NPAY_GET_ORDER_STATE_URL ="http://ds.navmaps.example/datastore/rest/services/getOrderById?_orderId=";
		NSERVER_REGISTER_URL ="https://ds.navmaps.example/datastore/rest/services/authority/activeCodeService?_use_product=mapbar_trinity&_phone=0&_active_code=";
		NSERVER_PAY_URL = "http://wireless.navmaps.example/datastore/rest/services/getPaymentType?_use_product=mapbar_trinity";
		
		AC_AVAILABLE_URL = "http://wireless.navmaps.example/promote/channel/available";
		
		AC_GET_WEBVIEW_URL = "http://life.navmaps.example/w/specific/specificCode.jsp?";
		
		
		CV_CITYLIST_URL = "http://wireless.navmaps.example/sijibang/services/CityList";
		CV_QUERY_VIOLATION_URL = "http://wireless.navmaps.example/sijibang/services/query?";
		CV_BIND_HPHM_URL = "http://wireless.navmaps.example/sijibang/services/Synchronous?";
		
		POI_WEBKIT_URL = "http://life.navmaps.example/poi/nid.do?ver=3.0&nid=";
		
		MESSAGE_GETNEW_URL = "http://wireless.navmaps.example/mbox/rest/services/getNewMessage?";
		MESSAGE_URL = "http://life.navmaps.example/w/3in1/list.html?channel=${channelName}&version=${versionCode}&city=${cityName}&useProduct=mapbar_trinity";
		
		MESSAGE_OVERLAY_URL
			= "http://wireless.navmaps.example/superlevel/resultdata?";
		
		// These replace the local-network inline defaults with the public host.
		MILEAGE_INTEGRAL_GET_TOTAL_URL = "http://wireless.navmaps.example/integralWeb/rest/services/getIntegral?";
		MILEAGE_INTEGRAL_ADD_SCORE_URL = "http://wireless.navmaps.example/integralWeb/rest/services/addIntegral?";
		MILEAGE_INTEGRAL_EXCHANGE_STORE = "http://wireless.navmaps.example/integralWeb/rest/services/autologin?";
		
		// The coupon fields are set only in this method, so in LAN mode they keep their inline
		// values. The ${userId}, ${userToken}, ${userAccount} and ${versionCode} placeholders are
		// not filled here.
		TAKE_COUPONS_URL= "http://r.navmaps.example/coupons/app.html?userId=${userId}&userToken=${userToken}&userAccount=${userAccount}&versionCode=${versionCode}";
		TAKE_COUPONSLIST_URL = "http://r.navmaps.example/coupons/list.html?userId=${userId}&userToken=${userToken}&userAccount=${userAccount}&versionCode=${versionCode}";
	}
	
	/**
	 * Points most services at local-network hosts. Fields it leaves out, such as the two coupon
	 * fields and every final field, keep their inline values.
	 */
	private static void initLanUrls(){
		// Same value as in initWanUrls, so the ad check is the same in both modes.
		CHECK_AD_URL = "http://wireless.navmaps.example/update/ad_3in1.jsp?ch=gbk";
		SERVER_STORE_URL = "http://192.168.85.38:8099/datastore/rest/services/getDataList?_use_product=mapbar_trinity&_update_time=";
		SERVER_DATA_URL = "http://192.168.85.38:8099/datastore/rest/services/getJsonData?_use_product=mapbar_trinity&_other_ut=";
		NSERVER_LICENSE_URL ="http://192.168.85.38:8099/datastore/rest/services/authority/getAuthority";
		// Order creation uses http here while the public value uses https. Registration and
		// payment-type lookups below go the other way, using https on a separate port.
		NPAY_CREATE_ORDER_URL ="http://192.168.85.38:8099/datastore/rest/services/authority/newCreateOrder?_use_product=mapbar_trinity";
		// The user-token check uses a different port from the datastore entries around it.
		USER_TOKEN_CHECK_URL = "http://192.168.85.38:7080/user/auth_lock/android_trinity";
		NPAY_GET_ORDER_STATE_URL ="http://192.168.85.38:8099/datastore/rest/services/getOrderById?_orderId=";
		NSERVER_REGISTER_URL ="https://192.168.85.38:8443/datastore/rest/services/authority/activeCodeService?_use_product=mapbar_trinity&_phone=0&_active_code=";
		NSERVER_PAY_URL = "https://192.168.85.38:8443/datastore/rest/services/getPaymentType?_use_product=mapbar_trinity";
		// The channel-code, web-view, violation-query and POI services each sit on their own host
		// and port, apart from the datastore host.
		AC_AVAILABLE_URL = "http://192.168.0.176:8009/channel/available";
		AC_GET_WEBVIEW_URL = "http://192.168.0.111:8024/w/specific/specificCode.jsp?";
		
		CV_CITYLIST_URL = "http://192.168.0.176:8025/services/CityList";
		CV_QUERY_VIOLATION_URL = "http://192.168.0.176:8025/services/query?";
		CV_BIND_HPHM_URL = "http://192.168.0.176:8025/services/Synchronous?";
		
		POI_WEBKIT_URL = "http://192.168.0.111:8024/poi/nid.do?ver=3.0&nid=";
		
		MESSAGE_GETNEW_URL = "http://192.168.85.38:8020/mbox/rest/services/getNewMessage?";
		
		// Keeps the same ${channelName}, ${versionCode} and ${cityName} placeholders as the public
		// value, so callers fill it the same way in either mode.
		MESSAGE_URL = "http://666.wiki.navmaps.example/message_list/list.html?channel=${channelName}&version=${versionCode}&city=${cityName}&useProduct=mapbar_trinity";
		
		// The local value has no path segment before resultdata, unlike the public one, but still
		// ends with '?' for appended parameters.
		MESSAGE_OVERLAY_URL
			= "http://203.0.113.7:28001/resultdata?";
		
		// These equal the inline initial values, so in this mode the mileage-points fields are
		// effectively unchanged.
		MILEAGE_INTEGRAL_GET_TOTAL_URL = "http://192.168.85.38:7082/integralWeb/rest/services/getIntegral?";
		MILEAGE_INTEGRAL_ADD_SCORE_URL = "http://192.168.85.38:7082/integralWeb/rest/services/addIntegral?";
		MILEAGE_INTEGRAL_EXCHANGE_STORE = "http://192.168.85.38:7082/integralWeb/rest/services/autologin?";
		
	}

	
	
	
}
