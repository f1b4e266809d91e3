/*
 * Holds third-party and service URLs as mutable static strings. Two of them, frontPagesUrl and
 * autoLoginUrl, are built from SERVICE_HEADER and MILEAGE_INTEGRAL_BASE_URL read through
 * FieldGetAspect's around-advice, which decides the string returned. Class initialization must set
 * up the join-point descriptors before those fields are computed. Both derived URLs are fixed at
 * that moment, so later changes to the two base fields do not reach them.
 */
package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.ellaza.android.AppConstants;
import com.ellaza.android.intermediate.aspect.FieldGetAspect;

public class ThirdPartyUrlConfigs {

    private static JoinPoint.StaticPart joinPointServiceHeader;

    private static JoinPoint.StaticPart joinPointMileageBase;

    static {
        // Static initializers run in textual order, so this block must stay above frontPagesUrl
        // and autoLoginUrl. If it were moved below them, the join-point fields would still be null
        // when those initializers call the read methods.
        initJoinPoints();
    }

	/** 天猫链接 */
	public static String storeUrl = "http://store.navcorp.example";

	/** 频道列表 */
	public static String channelListUrl = "http://life.navcorp.example/w/3in1/list.html?channel=${channelName}&version=${versionCode}&city=${cityName}&useProduct="+AppConstants.TRINITY_KEY;
			

	/** 授权接口 */
	public static String authorityUrl = "https://ds.navcorp.example/datastore/rest/services/authority/getAuthority";

	/** 第三方页面 */
	public static String partnerPageUrl = "http://m.partner-mobile.example/index.html";

	/** 导航条URL */
	public static String SERVICE_HEADER = "https://w.navcorp.example/navbar";

	/** 前置页面数据接口 */
    public static String frontPagesUrl = readServiceHeader()
            + "/frontpages/?channel=${channelName}&city=${cityNameService}&guid=${guid}&imei=${imei}&imsi=${imsi}&longitude_latitude=${longitude}&mac=${mac}&pcode="
            + AppConstants.TRINITY_KEY
            + "&user_account=${user_account}&user_id=${user_id}&user_token=${user_token}&ver=${ver}&ver_name=${ver_name}";

	/**自动登陆接口基地址*/
    public static String MILEAGE_INTEGRAL_BASE_URL = "https://w.navcorp.example/";
	
	/** 自动登录接口*/
    public static String autoLoginUrl = readMileageBaseUrl() + "integralWeb/rest/services/autologinNewAccount?";
	
	/** 彩虹巴士下载地址 */
	public static String rainbowBusApkUrl = "http://busapp.example/apk/busapp-guanwang.apk";
	
	/** 隐私政策（针对公有云） */
	public static String privacyPolicyUrl = "http://uc.navcorp.example/privacy/public/index.html";
	/** 服务条款 */
	public static String serviceTermsUrl = "http://uc.navcorp.example/privacy/ServiceTerms/index.html";
	/** 隐私政策 （针对专有云） */
	public static String privatePolicyUrl = "http://uc.navcorp.example/privacy/PrivatePolicy/index.html";
	/** 页面里用的名称：服务条款、隐私政策、首次使用的免责声明/隐私协议 */
	public static final String SERVICE_TERM = serviceTermsUrl, PRIVATE_POLICY = privatePolicyUrl, PROVISION_URL = privacyPolicyUrl;
	
	/** 导航条站位URL*/
	public static String placeholderUrl = "";

    // AspectJ 织入的字段读取：读取结果由切面返回
    private static void initJoinPoints() {
        // Creates one static part per field read, one describing a read of SERVICE_HEADER and one
        // a read of MILEAGE_INTEGRAL_BASE_URL.
        Factory factory = new Factory("ThirdPartyUrlConfigs.java", ThirdPartyUrlConfigs.class);
        joinPointServiceHeader = factory.makeSJP("field-get",
                factory.makeFieldSig("9", "SERVICE_HEADER", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 34);
        joinPointMileageBase = factory.makeSJP("field-get",
                factory.makeFieldSig("9", "MILEAGE_INTEGRAL_BASE_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs",
                "java.lang.String"), 37);
    }

    /**
     * Wraps the join point in a closure and hands it to the aspect; whatever string the aspect
     * returns becomes the base of frontPagesUrl.
     */
    private static String readServiceHeader() {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointServiceHeader, null, null);
            FieldGetAspect aspect = FieldGetAspect.aspectOf();
            Object[] state = {joinPoint};
            return (String) aspect.aroundFieldGet(new ServiceHeaderClosure(state).linkClosureAndJoinPoint(0));
        } catch (Throwable thrown) {
            // Any Throwable from the aspect, checked or not, is rethrown as is rather than
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same sequence for MILEAGE_INTEGRAL_BASE_URL, producing the prefix of autoLoginUrl.
     */
    private static String readMileageBaseUrl() {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointMileageBase, null, null);
            FieldGetAspect aspect = FieldGetAspect.aspectOf();
            Object[] state = {joinPoint};
            return (String) aspect.aroundFieldGet(new MileageBaseUrlClosure(state).linkClosureAndJoinPoint(0));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Plain read of SERVICE_HEADER's current value; the JoinPoint argument is not consulted.
     */
    static final String getNavbarUrl(JoinPoint joinPoint) {
        String str;
        str = SERVICE_HEADER;
        return str;
    }

	static final String getBaseUrl(JoinPoint joinPoint) {
		String str;
		str = MILEAGE_INTEGRAL_BASE_URL;
		return str;
	}

    /**
     * The unchecked cast to T is erased, so this throws the original Throwable without declaring
     * it. The RuntimeException return type only lets callers write "throw", and no value is ever
     * returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
