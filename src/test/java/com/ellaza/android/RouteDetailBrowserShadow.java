/*
 * Keeps one Browser per handle in a static map, filled by nativeCreate and emptied by
 * nativeDestroy. nativeLoadMore posts a task that marks every item loaded at once and reports the
 * old and new counts to the listener. After that task runs, the count and item getters answer from
 * the PlainRoute. Every map access, including the lookup inside the posted task, is locked on the
 * class.
 */
package com.ellaza.android;

import android.os.Handler;
import android.os.Looper;
import com.ellaza.navi.PlainRoute;
import com.ellaza.navi.RouteDetailBrowser;
import com.ellaza.navi.RouteDetailItem;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the route detail browser's natives: a browser over a route loads its detail items
 * (a leg each of the engine stand-in's PlainRoute, then the arrival) all at once and tells its listener on the main thread.
 * Registered in robolectric.properties.
 */
@Implements(RouteDetailBrowser.class)
public class RouteDetailBrowserShadow {

    /**
     * A plain HashMap, so every read and write goes through a method or block synchronized on the
     * class.
     */
    private static final Map<Long, Browser> browsers = new HashMap<>();

    private static final class Browser {
        PlainRoute route;
        RouteDetailBrowser.RouteDetailBrowserLoadedListener listener;
        /**
         * The number of detail items reported as loaded; it stays 0 until a posted load has run.
         */
        int loaded;
    }

    @Implementation
    protected static synchronized long nativeCreate(long route, RouteDetailBrowser.RouteDetailBrowserLoadedListener listener) {
        Browser browser = new Browser();
        browser.route = PlainRoute.of(route);
        browser.listener = listener;
        long handle = IconOverlayShadow.newHandle();
        browsers.put(handle, browser);
        return handle;
    }

    @Implementation
    protected static synchronized void nativeDestroy(long handle) {
        browsers.remove(handle);
    }

    @Implementation
    protected static synchronized int nativeGetLoadedDetailItemNumber(long handle) {
        // A handle that was never created or was already destroyed gives a NullPointerException
        // here.
        return browsers.get(handle).loaded;
    }

    @Implementation
    protected static synchronized RouteDetailItem nativeGetDetailItemAtIndex(long handle, int index) {
        return browsers.get(handle).route.detailItem(index);
    }

    @Implementation
    protected static void nativeLoadMore(final long handle, int number) {
        // The load is posted, so the count changes only when the main looper runs, and tests must
        // idle it first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Browser browser;
                synchronized (RouteDetailBrowserShadow.class) {
                    browser = browsers.get(handle);
                }
                // A browser destroyed before the task ran is skipped, and its listener is not
                // called.
                if (browser != null && browser.route != null) {
                    int before = browser.loaded;
                    // This is the legs plus one for the arrival item, so a 3-leg route loads 4
                    // items; a second load then reports (4, 4).
                    browser.loaded = browser.route.legs() + 1;
                    browser.listener.onRouteDetailBrowserLoaded(before, browser.loaded, false);
                }
            }
        });
    }
}
