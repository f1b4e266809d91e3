package com.ellaza.android;

import android.os.Handler;
import android.os.Looper;
import com.ellaza.poiquery.ReverseGeocoder;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the reverse geocoder's natives: it has no offline data and its online host can't be
 * reached, so each request it is given reports started, then failed, on the main thread (the engine's
 * other natives answer their defaults). Registered in robolectric.properties.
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(handler, ReverseGeocoder.Event.started);
                report(handler, ReverseGeocoder.Event.failed);
            }
        });
    }

    private static void report(Object handler, int status) {
        try {
            Method event = handler.getClass().getMethod("onReverseGeoRequest", int.class, Object.class);
            event.setAccessible(true);
            event.invoke(handler, status, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
