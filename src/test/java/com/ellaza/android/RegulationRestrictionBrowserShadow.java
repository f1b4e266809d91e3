package com.ellaza.android;

import android.os.Handler;
import android.os.Looper;
import com.ellaza.mapdal.OfflineData;
import com.ellaza.navi.RegulationCityItem;
import com.ellaza.navi.RegulationRestrictionBrowser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the restriction browser's natives: its city list is the cities of the stand-in's small
 * data set (OfflineData), refreshed on the main thread; a city's regulation (stubs' CityRegulation) is named by
 * the city's admin code and answers the city's rules from the same data set. Registered in robolectric.properties.
 */
@Implements(RegulationRestrictionBrowser.class)
public class RegulationRestrictionBrowserShadow {

    private static final Map<Long, RegulationRestrictionBrowser.Listener> listeners = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeAlloc(RegulationRestrictionBrowser.Listener listener) {
        long handle = IconOverlayShadow.newHandle();
        listeners.put(handle, listener);
        return handle;
    }

    @Implementation
    protected static long nativeAllocWithUrl(String dataDir, RegulationRestrictionBrowser.Listener listener) {
        return nativeAlloc(listener);
    }

    @Implementation
    protected static void nativeRefreshCityList(long handle) {
        final RegulationRestrictionBrowser.Listener listener = listeners.get(handle);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRefreshed();
            }
        });
    }

    @Implementation
    protected static RegulationCityItem[] nativeGetCityList(long handle) {
        List<RegulationCityItem> cities = new ArrayList<>();
        for (OfflineData.Region region : OfflineData.regions()) {
            if (region.isCity()) {
                RegulationCityItem city = new RegulationCityItem();
                city.mAdminCode = region.adminCode;
                city.mCityName = region.name;
                cities.add(city);
            }
        }
        return cities.toArray(new RegulationCityItem[0]);
    }

    @Implementation
    protected static long nativeGetCityRegulationByIndex(long handle, int index) {
        return nativeGetCityList(handle)[index].mAdminCode;
    }
}
