/*
 * Holds the service endpoint addresses the app calls, as string constants grouped by feature. Many
 * are built by joining a shared base, such as wBaseUrl, tspBaseUrl, ssoApiUrl, wxGroupApiBase or
 * voiceApiBase, with a path. Java evaluates each join once, in declaration order, when the class
 * initializes, so a base must be declared above any field that uses it. Several values also embed
 * AppConstants keys at that moment, and some end in "=" or "?" so callers append their own
 * parameters.
 */
package com.ellaza.android.util;

import com.ellaza.android.AppConstants;

public class ApiUrls {

	/**
	 * Ends in "_orderId=", so the caller appends the order id as the last query value.
	 */
	public static final String orderByIdUrl = "https://ds.navcorp.example/datastore/rest/services/getOrderById?_orderId=";

	/**
	 * The WeChat OAuth access_token endpoint, given without a query string, so callers must add
	 * every query parameter themselves.
	 */
	public static final String weixinTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";

	/**
	 * Ends with a slash, so derived fields append paths without one. Other URLs on the same host,
	 * such as newAccountIntegralUrl and poiDetailsUrl, are literal https strings and do not follow
	 * a change to this base.
	 */
	public static final String wBaseUrl = "http://w.navcorp.example/";
	/** 新用户赠送里程接口（获取里程） */
	public static final String newAccountIntegralUrl = "https://w.navcorp.example/integralWeb/rest/services/getNewAccountIntegral?";
	/** 新用户赠送里程接口（领取里程） */
	public static final String addAccountIntegralUrl = "https://w.navcorp.example/integralWeb/rest/services/addNewAccountIntegral?";

	public static final String surlBaseUrl = wBaseUrl + "surl/";
	/**
	 * Ends in "url=", so the URL to shorten is appended as the final query value.
	 */
	public static final String shortUrlApi = surlBaseUrl + "shorturl/shorturl?url=";
	
	//TSP相关URL
	public static final String tspBaseUrl = "http://203.0.113.10:9090/ecar/tsp/";
	/**
	 * Each TSP endpoint is tspBaseUrl plus one path segment, and the base's trailing slash
	 * separates them. Changing the host and port there moves all six.
	 */
	public static final String tspRegisterUrl = tspBaseUrl + "register";
	public static final String tspUploadLocationUrl = tspBaseUrl + "uploadLocation";
	public static final String tspFetchDestUrl = tspBaseUrl + "fetchDest";
	public static final String tspQueryProductUrl = tspBaseUrl + "queryProduct";
	public static final String tspCreateOrderUrl = tspBaseUrl + "createOrder";
	/**
	 * The path segment is "newpayMoney", which differs from the field name, so search by the path
	 * when matching server routes.
	 */
	public static final String tspPayMoneyUrl =  tspBaseUrl + "newpayMoney";
	
	//车机检测接口.
	public static final String deviceInfoUrl = wBaseUrl + "weixin/deviceconnect/getDeviceInfo";
	
	/** 社区*/
	public static final String bbsUrl = "http://bbs.navcorp.example";

	/**
	 * Bare forecast endpoint; the next field appends its query template to it, so editing this
	 * also changes that template.
	 */
	public static final String destinationForecastUrl = "http://alp.navcorp.example/ntd_destination/forecast/destination";

	/**
	 * A String.format template with positional arguments: format(destinationForecastFormatUrl,
	 * "g1", "116.39,39.90") yields ".../forecast/destination?guid=g1&forecastLonLat=116.39,39.90".
	 */
	public static final String destinationForecastFormatUrl = destinationForecastUrl + "?guid=%1$s&forecastLonLat=%2$s";
	
	
	//详情
    public static final String poiDetailsUrl = "https://w.navcorp.example/nc/v1/poi/details";
	
	
    /**
     * 负载均衡Url
     */
    public static final String loadBaseUrl = "http://w.navcorp.example/load/";
	
	
    //天气api
    public final static String weatherForecastUrl  = "http://drive.navcorp.example/opentsp/cms/api/weather/v2/forecastByLocation?";
	
    //后台更新配置
    public final static String trinityConfigUrl = "http://r.navcorp.example/3in1/onlineConfig/trinity.txt";
    //数据源更新
    public final static String serversPlistUrl = "http://datamobile.navcorp.example/map/navigation/android/3in1/nbc06/servers.plist";
    
    //商城
    public  final static String wapUrl = "http://mobile.navcorp.example/wap";
    
    //车机购买页
    public  final static String carPowerUrl = "http://mobile.navcorp.example/carpower/introduce/";
    
    /**灰度发布网关服务*/
    public static final String gatewayUrl = wBaseUrl + "navigtw/gateway/index"; 
    
    /**
     * Ends in a slash, so callers append the remaining path.
     */
    public static final String appStoreCheckUrl = "http://wdservice.navcorp.example/appstorewsapi/checkexistlist/";
    
    /**
     * 城市公示板.
     */
    public static final String cityBoardUrl = "http://drive.navcorp.example/opentsp/gis/api/tmc/cityboard";
    
    /**H5分享的地址.*/
    public static final String poiShareUrl = "http://life.navcorp.example/w/poiShare/index.html";
    
    
    /**
     * 导航条搜索配置updatetime.
     */
    public static final String searchConfigUrl = wBaseUrl + "market/config/searchConfigureDatePro";

    /**
	 * 路线途径城市限行url
	 */
	public final static String carLimitUrl = wBaseUrl
			+ "limit/search/carLimit/?tp=46_1&ch=utf-8";
	/**
	 * uc域名
	 */
	public static final String ucBaseUrl = "http://uc.navcorp.example";
	/**
	 * 本地url
	 */
	public static final String localTestUrl = "http://192.168.146.85:8888";
	/**
	 * 登录 用户系统Url
	 */
	public static final String ssoApiUrl = "https://wdservice.navcorp.example/ssoapi";
	/**发送到车机接口*/
	public static final String send2CarUrl = "https://cloudservice.cloudcorp.example/project/3in1-send2car";
	/**
	 * 注销验证码Url
	 */
	public static final String cancelSendCodeUrl = ssoApiUrl
			+ "/user/cancelSendCode";
	/**
	 * 注销帐号Url
	 */
	public static final String cancelAccountUrl = ssoApiUrl
			+ "/user/cancelAccount";
	
	/**
	 * 导航条服务地址
	 */
	public static final String navbarUrl = "https://w.navcorp.example/navbar";
	
	/**超级等级*/
	public static final String superlevelUrl = wBaseUrl + "superlevel/resultdata?";
	
	
	/**获取城市列表*/
    public final static String cityListUrl = "http://drive.navcorp.example/opentsp/gis/api/tmc/citylist?ak="+AppConstants.SURVEY_KEY;
	/**getDataList接口*/
    public final static String dataListUrl = "http://192.168.85.38:8099/datastore/rest/services/getDataList?_use_product="+AppConstants.ANDROID_TRINITY_KEY;
	
    /** 新个人中心用到的url集合start ***********************************/
    public final static String createOrderUrl = "https://ds.navcorp.example/datastore/rest/services/authority/newCreateOrder?_use_product="+AppConstants.TRINITY_ID;
    /**激活码*/
    public final static String activeCodeUrl = "https://ds.navcorp.example/datastore/rest/services/authority/activeCodeService?_use_product="+AppConstants.ANDROID_TRINITY_KEY+"&_phone=0&_active_code=";
    /** 新个人中心用到的url集合end ***********************************/
    
    /*
     * 新手引导页、活动页的个性化发布
     */
    public static final String frontPagesUrl = navbarUrl + "/frontpages/?channel=${channelName}&city=${cityNameService}&guid=${guid}&imei=${imei}&imsi=${imsi}&longitude_latitude=${longitude}&mac=${mac}&pcode="
        + AppConstants.TRINITY_KEY
        + "&user_account=${user_account}&user_id=${user_id}&user_token=${user_token}&ver=${ver}&ver_name=${ver_name}";

    /*
     * 返回支付方式
     */
	public static final String paymentTypeUrl = "http://192.168.85.38:8099/datastore/rest/services/getPaymentType?_use_product="+AppConstants.ANDROID_TRINITY_KEY;
	/** 彩虹快巴包名 */
	public static String rainbowBusPackage = "com.ellaza.rainbowbus";
	/**
	 * 车机——语音交互上下线
	 */
	public static String weixinGroupVoiceWsUrl = "ws://wdservice.navcorp.example/weixin-test/api/3n1-wxgroupvoice/websocket";
	
	/**
	 * 组队接口URL开始
	 */
	private static String wxGroupApiBase = "https://w.navcorp.example/api/3n1-wxgroup/wxGroup/";
	
	/**
	 * These group endpoints are not final, so code may reassign them at runtime. wxGroupApiBase is
	 * private and is read only while the class initializes, so such a change affects only the
	 * field assigned.
	 */
	public static String loginUrl = wxGroupApiBase + "login.json";
	public static String createGroupUrl = wxGroupApiBase + "createGroup.json";
	public static String updateTripUrl = wxGroupApiBase + "updateTrip.json";
	public static String updateGroupUrl = wxGroupApiBase + "updateGroup.json";
	public static String searchTripUrl = wxGroupApiBase + "searchTrip.json";
	
	/**
	 * 语音交互URL开始
	 */
	private static String voiceApiBase = "https://wdservice.navcorp.example/weixin-test/api/3n1-wxgroupvoice/";

	//车机获取WebSocket角标
	public static String webSocketCodeUrl = voiceApiBase + "webSocketCode";
	//朋友说话上传接口
	public static String voiceUpUrl = voiceApiBase + "voiceUp";
	//朋友列表清单获取
	public static String voiceByGroupUrl = voiceApiBase + "voiceByGroup";
	//语音播放
	public static String voiceByIdUrl = voiceApiBase +"voiceById";
}
