package com.ellaza.android;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.OfflineData;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import com.ellaza.poiquery.PoiSearchResult;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in for the offline search's natives: a search object keeps its settings; a keyword search
 * looks in the stand-in's small data set (OfflineData): in the city by name, address or category, or, when
 * forced nearby, within the range around the centre, nearest first. On the main thread it hands over the
 * first page (pageLoaded) or reports no result (queryFailed); each next page loads the same way. The
 * result's natives ({@link ResultShadow}) read the loaded places. Registered in robolectric.properties.
 */
@Implements(PoiSearch.class)
public class PoiSearchShadow {

    /** One search object: its settings, and the places of its last search with how many are loaded. */
    static final class Search {
        PoiSearch owner;
        PoiSearch.Listener listener;
        int pageSize = 10;
        int range;
        String city;
        String keyword;
        Point center;
        boolean nearby;
        List<OfflineData.Place> found;
        int loaded;
    }

    private static final Map<Long, Search> searches = new ConcurrentHashMap<>();

    static Search of(long handle) {
        return searches.get(handle);
    }

    @Implementation
    protected static long nativeCreate() {
        long handle = IconOverlayShadow.newHandle();
        searches.put(handle, new Search());
        return handle;
    }

    @Implementation
    protected static void nativeSetCallback(long handle, PoiSearch search, PoiSearch.Listener listener) {
        of(handle).owner = search;
        of(handle).listener = listener;
    }

    @Implementation
    protected static void nativeDestroy(long handle) {
        searches.remove(handle);
    }

    @Implementation
    protected static void nativeSetPageSize(long handle, int pageSize) {
        of(handle).pageSize = pageSize;
    }

    @Implementation
    protected static int nativeGetPageSize(long handle) {
        return of(handle).pageSize;
    }

    @Implementation
    protected static boolean nativeSetCity(long handle, String city) {
        of(handle).city = city;
        return OfflineData.cityNamed(city) != null;
    }

    @Implementation
    protected static String nativeGetCity(long handle) {
        return of(handle).city;
    }

    @Implementation
    protected static void nativeSetCenter(long handle, int x, int y) {
        of(handle).center = new Point(x, y);
    }

    @Implementation
    protected static Object nativeGetCenter(long handle) {
        return of(handle).center;
    }

    @Implementation
    protected static void nativeForceNearBy(long handle, boolean nearby) {
        of(handle).nearby = nearby;
    }

    @Implementation
    protected static boolean nativeIsNearBy(long handle) {
        return of(handle).nearby;
    }

    @Implementation
    protected static void nativeSetRange(long handle, int range) {
        of(handle).range = range;
    }

    @Implementation
    protected static int nativeGetRange(long handle) {
        return of(handle).range;
    }

    @Implementation
    protected static void nativeSetKeyword(long handle, String keyword) {
        of(handle).keyword = keyword;
    }

    @Implementation
    protected static String nativeGetKeyword(long handle) {
        return of(handle).keyword;
    }

    @Implementation
    protected static void nativeSearchWithKeyword(final long handle, String keyword) {
        final Search s = of(handle);
        s.keyword = keyword;
        s.found = OfflineData.find(keyword, s.nearby ? null : OfflineData.cityNamed(s.city), s.center,
                s.nearby ? s.range : 0);
        s.loaded = 0;
        loadPage(handle);
    }

    @Implementation
    protected static void nativeSearch(long handle) {
        nativeSearchWithKeyword(handle, of(handle).keyword);
    }

    @Implementation
    protected static boolean nativeHasNextPage(long handle) {
        Search s = of(handle);
        return s.found != null && s.loaded < s.found.size();
    }

    @Implementation
    protected static void nativeLoadNextPage(long handle) {
        if (nativeHasNextPage(handle)) {
            loadPage(handle);
        }
    }

    @Implementation
    protected static void nativeClearResult(long handle) {
        of(handle).found = null;
    }

    /** Loads the next page on the main thread and tells the listener: the page, or no result at all. */
    private static void loadPage(final long handle) {
        final Search s = of(handle);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (s.found == null) {
                    return;
                }
                if (s.found.isEmpty()) {
                    s.listener.onPoiSearch(PoiSearch.Event.queryFailed,
                            new PoiSearchErrorInfo(PoiSearchErrorInfo.ErrorCode.noResult, "no result"));
                    return;
                }
                s.loaded = Math.min(s.loaded + Math.max(1, s.pageSize), s.found.size());
                ReflectionHelpers.callInstanceMethod(s.owner, "updateResult", ClassParameter.from(long.class, handle));
                s.listener.onPoiSearch(PoiSearch.Event.pageLoaded, null);
            }
        });
    }

    /** The natives of a search's result, whose handle is its search's: the loaded places as engine items. */
    @Implements(PoiSearchResult.class)
    public static class ResultShadow {

        @Implementation
        protected static BaseItem nativeGetItemByIndex(long handle, int type, int index) {
            Search s = of(handle);
            return s == null || s.found == null || index >= s.loaded ? null : s.found.get(index).toPoiItem(s.center);
        }

        @Implementation
        protected static int nativeGetItemNum(long handle, int type) {
            Search s = of(handle);
            return s == null || s.found == null ? 0 : s.loaded;
        }

        @Implementation
        protected static int nativeGetTotalPoiItemNum(long handle) {
            Search s = of(handle);
            return s == null || s.found == null ? 0 : s.found.size();
        }
    }
}
