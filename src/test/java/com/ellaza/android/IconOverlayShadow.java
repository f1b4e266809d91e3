package com.ellaza.android;

import android.graphics.Bitmap;
import android.graphics.Point;
import com.ellaza.map.IconOverlay;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the icon overlay's natives: creating one gives a native object that keeps its
 * position (0, 0 until set), so the app reads back the position it set. Its other natives answer their
 * defaults. Registered in robolectric.properties.
 */
@Implements(IconOverlay.class)
public class IconOverlayShadow {

    private static long lastHandle;
    private static final Map<Long, Point> positions = new HashMap<>();

    static synchronized long newHandle() {
        return ++lastHandle;
    }

    @Implementation
    protected static long nativeCreate(String resPathInAsset, boolean inAsset) {
        return newHandle();
    }

    @Implementation
    protected static long nativeCreateWithBitmap(Bitmap bitmap, boolean recycle) {
        return newHandle();
    }

    @Implementation
    protected static long nativeCreateWithIconId(int iconId, boolean recycle) {
        return newHandle();
    }

    @Implementation
    protected static void nativeSetPosition(long handle, int x, int y) {
        positions.put(handle, new Point(x, y));
    }

    @Implementation
    protected static Point nativeGetPosition(long handle) {
        Point position = positions.get(handle);
        return position == null ? new Point() : new Point(position);
    }
}
