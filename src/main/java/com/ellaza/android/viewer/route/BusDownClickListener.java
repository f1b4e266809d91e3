/*
 * Opens the bus app download address when the download button is tapped. The constructor keeps the
 * owning RoutePlanViewer so onClick can use its context. onClick builds an AspectJ join point from
 * the static part prepared at class load. It hands the join point and this listener, through a
 * BusDownUrlClosure, to ThirdPartyUrlAspect.aroundFieldGet, and the string that comes back is
 * passed to AppUtils.openUrl.
 */
package com.ellaza.android.viewer.route;

import android.content.Context;
import android.view.View;

import com.ellaza.android.intermediate.aspect.ThirdPartyUrlAspect;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.ThirdPartyUrlConfigs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BusDownClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and reused by every click; it describes a static read
     * of a String field on ThirdPartyUrlConfigs.
     */
    private static JoinPoint.StaticPart fieldGetPart = null;
    final RoutePlanViewer routePlanViewer;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("RoutePlanViewer.java", BusDownClickListener.class);
        fieldGetPart = factory.makeSJP("field-get", factory.makeFieldSig("9", "CAIHONG_BUS_DOWN_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 1304);
    }

    BusDownClickListener(RoutePlanViewer fViewer) {
        this.routePlanViewer = fViewer;
    }

    /**
     * The listener and join point are taken only to match the argument array given to the closure;
     * neither is read, and the result is always ThirdPartyUrlConfigs.rainbowBusApkUrl.
     */
    static final String getBusDownUrl(BusDownClickListener busDownClickListener, JoinPoint joinPoint) {
        return ThirdPartyUrlConfigs.rainbowBusApkUrl;
    }

    @Override
    public void onClick(View arg0) {
        try {
            Context context = routePlanViewer.getContext();
            JoinPoint joinPoint = Factory.makeJP(fieldGetPart, this, null);
            ThirdPartyUrlAspect aspect = ThirdPartyUrlAspect.aspectOf();
            Object[] args = {this, joinPoint};
            // 下载地址经由切面读取
            AppUtils.openUrl(context, (String) aspect.aroundFieldGet(new BusDownUrlClosure(args).linkClosureAndJoinPoint(4096)));
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so this throw only gives the catch block a terminating
            // statement; any Throwable from the aspect or from openUrl, checked or not, reaches
            // the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Casting to the inferred type parameter lets a checked Throwable be thrown without a throws
     * clause; because of erasure the cast never fails at run time.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
