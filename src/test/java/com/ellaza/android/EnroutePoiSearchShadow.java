package com.ellaza.android;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.OfflineData;
import com.ellaza.navi.PlainRoute;
import com.ellaza.poiquery.EnroutePoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in for the en-route search's natives (its online and offline searches share them): a search object
 * keeps its keyword, count, route (the stand-in's PlainRoute) and distances. A query takes the data set's
 * (OfflineData) places holding the keyword whose distance to the route's shape is within the search distance to the
 * route (online; the stand-in's roads are no highways) or the search width (offline, and then only from the car's
 * position to the search distance ahead of it), in order along the route (at the same point the nearer first), at
 * most the count. On the main thread it answers 5 with the result (read through {@link PoiSearchShadow.ResultShadow}),
 * or 4 with no result; a query cancelled before its answer answers 2. The diffusion distance and data preference
 * change nothing here. Registered in robolectric.properties.
 */
@Implements(EnroutePoiSearch.class)
public class EnroutePoiSearchShadow {

    /** One search object: its owner and listener, its settings, and the result's search (whose handle is its). */
    private static final class Enroute {
        EnroutePoiSearch owner;
        EnroutePoiSearch.EnroutePoiSearchListener listener;
        PoiSearchShadow.Search result;
        String keyword;
        int maxCount;
        long route;
        Point car;
        int width;
        int distance;
        int offRoad;
        Runnable pending;
    }

    private static final Map<Long, Enroute> searches = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeCreate(EnroutePoiSearch search, EnroutePoiSearch.EnroutePoiSearchListener listener) {
        long handle = PoiSearchShadow.nativeCreate();
        Enroute e = new Enroute();
        e.owner = search;
        e.listener = listener;
        e.result = PoiSearchShadow.of(handle);
        searches.put(handle, e);
        return handle;
    }

    @Implementation
    protected static void nativeSetKeyword(long handle, String keyword) {
        searches.get(handle).keyword = keyword;
    }

    @Implementation
    protected static void nativeSetMaxPoiCount(long handle, int maxPoiCount) {
        searches.get(handle).maxCount = maxPoiCount;
    }

    @Implementation
    protected static void nativeSetRouteLinksWithRouteBase(long handle, long routebase) {
        searches.get(handle).route = routebase;
    }

    @Implementation
    protected static void nativeSetRoute(long handle, long route) {
        searches.get(handle).route = route;
    }

    @Implementation
    protected static void nativeSetSearchDistanceOnNonhighway(long handle, int searchDistanceOnNonhighway) {
        searches.get(handle).offRoad = searchDistanceOnNonhighway;
    }

    @Implementation
    protected static void nativeSetCarPosition(long handle, int x, int y) {
        searches.get(handle).car = new Point(x, y);
    }

    @Implementation
    protected static void nativeSetEnrouteSearchWidth(long handle, int width) {
        searches.get(handle).width = width;
    }

    @Implementation
    protected static void nativeSetEnrouteSearchDistance(long handle, int distance) {
        searches.get(handle).distance = distance;
    }

    @Implementation
    protected static void nativeQuery(final long handle) {
        final Enroute e = searches.get(handle);
        PlainRoute route = PlainRoute.of(e.route);
        // offline (a car position given): from the car to the search distance ahead, within the width
        int from = e.car == null || route == null ? 0 : route.project(e.car);
        int to = e.car == null ? Integer.MAX_VALUE : from + e.distance;
        int offRoad = e.car == null ? e.offRoad : e.width;
        final List<OfflineData.Place> found = new ArrayList<>();
        // each place's distance along the route and off it
        final Map<OfflineData.Place, int[]> along = new HashMap<>();
        for (OfflineData.Place p : OfflineData.find(e.keyword, null, null, 0)) {
            int at = route == null ? -1 : route.project(p.position);
            int off = at < 0 ? 0 : NaviCoreUtil.distance(p.position, route.pointAt(at));
            if (at >= from && at <= to && off <= offRoad) {
                along.put(p, new int[] {at, off});
            }
        }
        found.addAll(along.keySet());
        Collections.sort(found, new Comparator<OfflineData.Place>() {
            @Override
            public int compare(OfflineData.Place a, OfflineData.Place b) {
                int[] x = along.get(a);
                int[] y = along.get(b);
                return x[0] != y[0] ? x[0] - y[0] : x[1] - y[1];
            }
        });
        e.pending = new Runnable() {
            @Override
            public void run() {
                if (e.pending != this) {
                    return;
                }
                e.pending = null;
                if (found.isEmpty()) {
                    e.listener.onEnroutePoiSearch(4, new PoiSearchErrorInfo(PoiSearchErrorInfo.ErrorCode.noResult, "no result"));
                    return;
                }
                e.result.found = found.subList(0, Math.min(found.size(), e.maxCount));
                e.result.loaded = e.result.found.size();
                e.result.center = e.car;
                ReflectionHelpers.callInstanceMethod(e.owner, "updateResult", ClassParameter.from(long.class, handle));
                e.listener.onEnroutePoiSearch(5, null);
            }
        };
        new Handler(Looper.getMainLooper()).post(e.pending);
    }

    /** A query not yet answered is dropped and answers 2 (cancelled). */
    @Implementation
    protected static void nativeCancel(long handle) {
        final Enroute e = searches.get(handle);
        if (e.pending != null) {
            e.pending = null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    e.listener.onEnroutePoiSearch(2, null);
                }
            });
        }
    }
}
