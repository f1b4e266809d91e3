/*
 * Holds each plan as a Plan in a static map, keyed by handles from IconOverlayShadow.newHandle,
 * with add and plan as the synchronized way in. The place natives act on the list by index with
 * java.util.List semantics, and nativeGetDestination hands out fresh PoiFavorite objects.
 * nativeSave writes the preference, the transport, the place count and then each place's fields in
 * a fixed binary order. nativeLoadWithFile reads them back in that same order and replaces the
 * handle's Plan, and nativeCreateWithFile chains the create and the load.
 */
package com.ellaza.android;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RoutePlan;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the route plan's natives: creating one gives a native object that keeps the places
 * (start, vias, end), the preference and the transport type; a plan is copied, saved to a file and loaded
 * back from it. Its other natives answer their defaults. Registered in robolectric.properties.
 */
@Implements(RoutePlan.class)
public class RoutePlanShadow {

    /**
     * A plain HashMap, so every access is synchronized on the class: through add, plan,
     * nativeCleanup or the block in nativeLoadWithFile.
     */
    private static final Map<Long, Plan> plans = new HashMap<>();

    private static final class Plan {
        List<PoiFavorite> places = new ArrayList<>();
        int preference;
        int transport;
    }

    /**
     * Both nativeCreate and nativeCopy register their new plans through here.
     */
    private static synchronized long add(Plan plan) {
        long handle = IconOverlayShadow.newHandle();
        plans.put(handle, plan);
        return handle;
    }

    /**
     * Returns null for an unknown or cleaned-up handle, so the getters and setters below then
     * throw NullPointerException, while nativeCopy checks for it.
     */
    private static synchronized Plan plan(long handle) {
        return plans.get(handle);
    }

    @Implementation
    protected static long nativeCreate() {
        return add(new Plan());
    }

    @Implementation
    protected static long nativeCreateWithFile(String file) {
        // If the file can't be read, the load returns 0, but this handle is still returned and
        // holds an empty plan.
        long handle = nativeCreate();
        nativeLoadWithFile(handle, file);
        return handle;
    }

    @Implementation
    protected static synchronized void nativeCleanup(long handle) {
        plans.remove(handle);
    }

    @Implementation
    protected static long nativeCopy(long handle) {
        // An unknown handle still yields a new handle, holding an empty plan.
        Plan from = plan(handle);
        Plan copy = new Plan();
        if (from != null) {
            // Places are rebuilt one by one, so editing the copy's list leaves the source plan's
            // list untouched.
            for (PoiFavorite place : from.places) {
                copy.places.add(copy(place));
            }
            copy.preference = from.preference;
            copy.transport = from.transport;
        }
        return add(copy);
    }

    /**
     * The constructor takes the display position before the real position, and childPoiNum before
     * poiId; every PoiFavorite built in this class follows that order.
     */
    private static PoiFavorite copy(PoiFavorite p) {
        return new PoiFavorite(p.type, p.displayPos.x, p.displayPos.y, p.pos.x, p.pos.y, p.childPoiNum, p.poiId, p.name,
                p.address, p.phoneNumber, p.regionName, p.typeName);
    }

    @Implementation
    protected static int nativeGetDestinationNum(long handle) {
        return plan(handle).places.size();
    }

    @Implementation
    protected static PoiFavorite nativeGetDestination(long handle, int index) {
        // The index must be in range, or List.get throws IndexOutOfBoundsException.
        return copy(plan(handle).places.get(index));
    }

    @Implementation
    protected static void nativeSetDestination(long handle, int index, int type, int x, int y, int displayX, int displayY,
            long poiId, int childPoiNum, String name, String address, String phone, String region, String typeName) {
        // The native arguments give the position before the display position, while the
        // constructor wants them the other way round.
        plan(handle).places.set(index, new PoiFavorite(type, displayX, displayY, x, y, childPoiNum, poiId, name, address,
                phone, region, typeName));
    }

    @Implementation
    protected static void nativeInsertDestination(long handle, int index, int type, int x, int y, int displayX, int displayY,
            long poiId, int childPoiNum, String name, String address, String phone, String region, String typeName) {
        // Later places shift up, so inserting at 1 into a two-place plan makes the new place a via
        // between start and end; an index equal to the size appends.
        plan(handle).places.add(index, new PoiFavorite(type, displayX, displayY, x, y, childPoiNum, poiId, name, address,
                phone, region, typeName));
    }

    @Implementation
    protected static void nativeRemoveDestination(long handle, int index) {
        // This is the int overload of List.remove, so it removes by position and later places
        // shift down.
        plan(handle).places.remove(index);
    }

    @Implementation
    protected static void nativeClearDestination(long handle) {
        plan(handle).places.clear();
    }

    @Implementation
    protected static void nativeSetRoutePreference(long handle, int preference) {
        plan(handle).preference = preference;
    }

    @Implementation
    protected static int nativeGetRoutePreference(long handle) {
        return plan(handle).preference;
    }

    @Implementation
    protected static void nativeSetTransportationType(long handle, int transport) {
        plan(handle).transport = transport;
    }

    @Implementation
    protected static int nativeGetTransportationType(long handle) {
        return plan(handle).transport;
    }

    /** The engine takes a bare file name (the old navigation's saved route) in its root directory. */
    private static File inRoot(String file) {
        File f = new File(file);
        // Absolute paths are used as given, as is any path when no root directory is set; other
        // relative paths resolve under the root directory.
        return f.isAbsolute() || NativeEnv.getRootDirectory() == null ? f : new File(NativeEnv.getRootDirectory(), file);
    }

    @Implementation
    protected static boolean nativeSave(long handle, String file) {
        Plan plan = plan(handle);
        // Creates or overwrites the file; a missing parent directory raises an IOException, and
        // the method returns false.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(inRoot(file)))) {
            out.writeInt(plan.preference);
            out.writeInt(plan.transport);
            // The count is written before the places so the loader knows how many records follow.
            out.writeInt(plan.places.size());
            for (PoiFavorite p : plan.places) {
                out.writeInt(p.type);
                out.writeInt(p.displayPos.x);
                out.writeInt(p.displayPos.y);
                out.writeInt(p.pos.x);
                out.writeInt(p.pos.y);
                out.writeInt(p.childPoiNum);
                out.writeLong(p.poiId);
                // writeUTF can't take null, so null texts are stored as empty strings and come
                // back empty, not null, after a load; text over writeUTF's length limit fails the
                // save.
                for (String text : new String[] { p.name, p.address, p.phoneNumber, p.regionName, p.typeName }) {
                    out.writeUTF(text == null ? "" : text);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The plan keeps its handle and takes the saved places; a file that can't be read gives 0. */
    @Implementation
    protected static long nativeLoadWithFile(long handle, String file) {
        // Fields are read in exactly the order nativeSave wrote them, so changing one side without
        // the other misreads every later field.
        try (DataInputStream in = new DataInputStream(new FileInputStream(inRoot(file)))) {
            Plan plan = new Plan();
            plan.preference = in.readInt();
            plan.transport = in.readInt();
            // A stored count of zero or below loads no places.
            for (int n = in.readInt(); n > 0; n--) {
                // Java evaluates arguments left to right, so these reads line up with the
                // constructor's parameters in the written order.
                plan.places.add(new PoiFavorite(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                        in.readInt(), in.readLong(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF()));
            }
            // The handle's plan is replaced only after the whole file was read, so a truncated
            // file (EOFException) leaves the old plan in place.
            synchronized (RoutePlanShadow.class) {
                plans.put(handle, plan);
            }
            return handle;
        } catch (IOException e) {
            // 0 reports the failure, and the handle keeps whatever plan it held before.
            return 0;
        }
    }
}
