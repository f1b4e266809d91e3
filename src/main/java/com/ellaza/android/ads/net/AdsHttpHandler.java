/*
 * Specializes the shared HTTP handler for ad requests by tagging its tasks "AdsTask" and supplying
 * fixed client identity values. Device tags come from MapTags, and getUserAgentString joins them
 * with platform, product, version, package and build details into one cached string.
 */
package com.ellaza.android.ads.net;

import android.content.Context;
import android.os.Build;

import com.ellaza.android.location.MapTags;
import com.ellaza.android.net.HttpHandler;

public class AdsHttpHandler extends HttpHandler {
	private static final String TASK_TAG = "AdsTask";
	private Context mContext;
	
	/**
	 * This field is static, so the user agent is built once per process and reused by every
	 * instance, including the package name of whichever context built it first.
	 */
	private static StringBuffer sbUserAgent = null;

	/**
	 * 构造HTTP请求处理器
	 */
	public AdsHttpHandler(Context context) {
		super(TASK_TAG, context);
		this.mContext = context;
	}
	
	public String getIMEI() {
	    return MapTags.MPATAG_IMEI;
	}
	
	public String getIMSI() {
		return MapTags.MPATAG_IMSI;
	}
	
	public String getMapTag() {
	    return MapTags.pop(mContext);
	}
	

	/**
	 * 平台名称
	 */
	public String getPlatform() {
		return "Android";
	}

	/**
	 * 产品名称
	 */
	public String getProduct() {
		return "Ads";
	}

	/**
	 * 软件版本
	 */
	public String getSoftVersion() {
		return "V1.6.1";
	}
	
	/**
     * 需要传递：
     * 平台->产品->版本->包名->IMEI->IMSI->品牌->型号->系统版本
     */
    protected String getUserAgentString() {
        // Stays empty if building throws, so callers get "" rather than an exception.
        String ret = "";
        try {
            if (sbUserAgent == null) {
                sbUserAgent = new StringBuffer();
                // Produces, for example, "Android_Ads_V1.6.1.<package>;<IMEI tag>;<IMSI
                // tag>;<brand>;<model>;<SDK>", with underscores between the first three parts and
                // semicolons after the package.
                sbUserAgent.append(getPlatform())
                        .append("_")
                        .append(getProduct())
                        .append("_")
                        .append(getSoftVersion())
                        .append(".")
                        .append(mContext.getPackageName())
                        .append(";")
                        .append(MapTags.MPATAG_IMEI)
                        .append(";")
                        .append(MapTags.MPATAG_IMSI)
                        .append(";")
                        .append(Build.BRAND)
                        .append(";")
                        .append(Build.MODEL)
                        .append(";")
                        .append(Build.VERSION.SDK);
            }
            ret = sbUserAgent.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
