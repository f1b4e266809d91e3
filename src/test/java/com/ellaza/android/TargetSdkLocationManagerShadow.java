package com.ellaza.android;

import android.location.GpsStatus;
import android.location.LocationManager;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The platform refuses the GpsStatus listener APIs only to apps that target a version above Q
 * (its BLOCK_GPS_STATUS_USAGE change); Robolectric refuses them on every SDK above R. The app
 * targets 28, so on SDK 35 it keeps them, as on a device. Registered in robolectric.properties.
 */
@Implements(LocationManager.class)
public class TargetSdkLocationManagerShadow extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> listeners = new HashSet<>();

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
