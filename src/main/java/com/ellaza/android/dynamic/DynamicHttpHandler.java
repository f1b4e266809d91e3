/*
 * Specializes HttpHandler for downloading dynamic data by supplying the identity values that the
 * base class asks for through overridable getters. The constructors only pass their arguments on
 * to HttpHandler. The getters return the IMEI and IMSI held in MapTags, a map tag fetched on each
 * call, and the fixed platform and product names. The software version comes from a private field
 * that nothing here assigns, so it stays at its initial value.
 */
package com.ellaza.android.dynamic;

import android.content.Context;

import com.ellaza.android.location.MapTags;
import com.ellaza.android.net.HttpHandler;

/**
 ***************************************************************************
 * 动态数据下载用的HttpHandler
 ***************************************************************************
 */
public class DynamicHttpHandler extends HttpHandler {

    /**
     * Nothing in this class assigns the field after its initializer.
     */
    private String softVersion = "";

    public DynamicHttpHandler(String url, Context context) {
	super(url, context);
    }

    public DynamicHttpHandler(String _strServerUrl, Context _sContext, int _nConnectTimeout, int _nReadTimeout) {
	// This form always passes true for the platform-parameter flag.
	super(_strServerUrl, _sContext, _nConnectTimeout, _nReadTimeout, true);
    }

    public DynamicHttpHandler(String _strServerUrl, Context _sContext, int _nConnectTimeout, int _nReadTimeout,
	    boolean _isPlatformParam) {
	super(_strServerUrl, _sContext, _nConnectTimeout, _nReadTimeout, _isPlatformParam);
    }

    public DynamicHttpHandler(String _strServerUrl, Context _sContext, int _nConnectTimeout, int _nReadTimeout,
	    boolean _isPlatformParam, short _port) {
	super(_strServerUrl, _sContext, _nConnectTimeout, _nReadTimeout, _isPlatformParam, _port);
    }

    public DynamicHttpHandler(String _strServerUrl, Context _sContext, int _nConnectTimeout, int _nReadTimeout,
	    boolean _isPlatformParam, short _port, boolean _bThirdIpNet) {
	super(_strServerUrl, _sContext, _nConnectTimeout, _nReadTimeout, _isPlatformParam, _port, _bThirdIpNet);
    }

    public DynamicHttpHandler(String _strServerUrl, Context _sContext, int _nConnectTimeout, int _nReadTimeout,
	    boolean _isPlatformParam, boolean _bThirdIpNet) {
	super(_strServerUrl, _sContext, _nConnectTimeout, _nReadTimeout, _isPlatformParam, _bThirdIpNet);
    }

    @Override
    public String getIMEI() {
	// Read from MapTags static fields at call time, so later changes there are picked up.
	return MapTags.MPATAG_IMEI;
    }

    @Override
    public String getIMSI() {
	return MapTags.MPATAG_IMSI;
    }

    @Override
    public String getMapTag() {
	// Fetched again on every call through MapTags.pop with a null argument.
	return MapTags.pop(null);
    }

    @Override
    public String getPlatform() {
	return "Android";
    }

    @Override
    public String getProduct() {
	return "Map";
    }

    @Override
    public String getSoftVersion() {
	return softVersion;
    }

}
