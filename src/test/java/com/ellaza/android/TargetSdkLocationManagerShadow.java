package com.ellaza.android;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The platform refuses the GpsStatus listener APIs only to apps that target a version above Q
 * (its BLOCK_GPS_STATUS_USAGE change); Robolectric refuses them on every SDK above R. The app
 * targets 28, so on SDK 35 it keeps them, as on a device. With its first fix a device's GPS also
 * reports itself available to the location listeners (onStatusChanged, sent before Q), which
 * Robolectric never sends. Registered in robolectric.properties.
 */
@Implements(LocationManager.class)
public class TargetSdkLocationManagerShadow extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> listeners = new HashSet<>();
    private boolean gpsAvailable;

    @Override
    public void simulateLocation(Location location) {
        super.simulateLocation(location);
        if (!gpsAvailable && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            gpsAvailable = true;
            for (final LocationListener listener : getLocationUpdateListeners(LocationManager.GPS_PROVIDER)) {
                // after the fix, which the listeners get on the main looper, and after what taking it posts (the engine's GPS connected)
                Handler main = new Handler(Looper.getMainLooper());
                main.post(() -> main.post(() ->
                        listener.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, new Bundle())));
            }
        }
    }

    private static boolean allowed() {
        return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= 29;
    }

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        if (!allowed()) {
            return super.addGpsStatusListener(listener);
        }
        listeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        if (!allowed()) {
            super.removeGpsStatusListener(listener);
            return;
        }
        listeners.remove(listener);
    }
}
