package com.ellaza.android;

import com.ellaza.map.CircleOverlay;
import com.ellaza.mapdal.NdsPoint;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the circle overlay's natives: creating one gives a native object that keeps its
 * centre (in NDS units; the flag tells the unit given or asked), so the app reads back the centre it
 * set. Its other natives answer their defaults. Registered in robolectric.properties.
 */
@Implements(CircleOverlay.class)
public class CircleOverlayShadow {

    private static final Map<Long, NdsPoint> centres = new HashMap<>();

    @Implementation
    protected static long nativeCreate(int x, int y, float radius, boolean nds) {
        long handle = IconOverlayShadow.newHandle();
        nativeSetCenter(handle, x, y, nds);
        return handle;
    }

    @Implementation
    protected static void nativeSetCenter(long mark, int x, int y, boolean nds) {
        centres.put(mark, nds ? new NdsPoint(x, y) : new NdsPoint(new android.graphics.Point(x, y)));
    }

    @Implementation
    protected static Object nativeGetCenter(long mark, boolean nds) {
        NdsPoint centre = new NdsPoint(centres.get(mark));
        return nds ? centre : centre.toPoint();
    }
}
