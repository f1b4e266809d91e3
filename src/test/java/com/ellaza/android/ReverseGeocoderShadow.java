package com.ellaza.android;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import com.ellaza.mapdal.OfflineData;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the reverse geocoder's natives: each request reports started, then, on the main
 * thread, what the stand-in's small data set (OfflineData) holds at the point: its province and city, and
 * the name of the nearest listed place within 1 km (else of the city) at the point, with no navi point (a bare
 * point has no entrance); outside the data set's cities it fails (the online host can't be reached). Its other natives answer their defaults. Registered in
 * robolectric.properties.
 */
@Implements(ReverseGeocoder.class)
public class ReverseGeocoderShadow {

    private static final Map<Long, Object> handlers = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeAlloc(@ClassName("com.ellaza.poiquery.ReverseGeocoder$InternalEventHandler") Object handler) {
        long handle = IconOverlayShadow.newHandle();
        handlers.put(handle, handler);
        return handle;
    }

    @Implementation
    protected static void nativeDestory(long handle) {
        handlers.remove(handle);
    }

    @Implementation
    protected static void nativeStart(long handle, int x, int y) {
        final Object handler = handlers.get(handle);
        final Point point = new Point(x, y);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(handler, ReverseGeocoder.Event.started, null);
                OfflineData.Region city = OfflineData.cityAt(point);
                if (city == null) {
                    report(handler, ReverseGeocoder.Event.failed, null);
                    return;
                }
                ReverseGeocoderDetail detail = new ReverseGeocoderDetail();
                detail.province = OfflineData.region(city.specialAdmin ? city.id : city.parentId).name;
                detail.city = city.name;
                OfflineData.Place place = OfflineData.nearest(point, 1000);
                detail.poiName = place == null ? city.name : place.name;
                detail.poiAddress = place == null ? null : place.address;
                detail.pos = point;
                report(handler, ReverseGeocoder.Event.succeeded, detail);
            }
        });
    }

    private static void report(Object handler, int status, Object data) {
        try {
            Method event = handler.getClass().getMethod("onReverseGeoRequest", int.class, Object.class);
            event.setAccessible(true);
            event.invoke(handler, status, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
