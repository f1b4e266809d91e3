/*
 * Holds the process-wide NetworkClock and creates and refreshes it on first use. Refresh and save
 * calls go through ensureClock, so they work even before any setup call.
 */
package com.ellaza.android.statistics;

import android.content.Context;

public final class ClockManager {
    private static NetworkClock clock = null;
    
    public synchronized static void ensureClock(Context context) {
        if (clock == null && context != null) {
            clock = NetworkClock.getInstance(context);
            clock.refresh();
        }
    }

    public static void refreshClock(Context context) {
        ensureClock(context);
        if (clock != null) {
            clock.refresh();
        }
    }

    public static void saveClock(Context context) {
        ensureClock(context);
        if (clock != null) {
            clock.saveOffset();
        }
    }
}
