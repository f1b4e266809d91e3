/*
 * Measures how long each activity page stays in the foreground and queues the latest result for
 * upload. A resume stores a start time keyed by page name. A pause turns that start time into a
 * duration in pendingStats. uploadStats hands pendingStats to StatisticsStore and then clears it.
 */
package com.ellaza.android.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面跟踪对象，负责跟踪页面访问信息。
 **/
public final class PageTracker {
    public static  String currentPageName = null;
    /**
     * Static and guarded by pendingStatsLock, so all trackers share it. recordPageEnd replaces it,
     * so it holds only the most recently ended page.
     */
    private static JSONObject pendingStats = new JSONObject();
    private static final Object pendingStatsLock = new Object();

    private Application application = null;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new PageLifecycleCallbacks(this);
    private final Map<String, Long> pageStartTimes = new HashMap<>();

    public PageTracker(Activity activity) {
        if (null != activity) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);


            // The activity is recorded at once only while no page name has been set yet.
            if (currentPageName == null) {
                recordPageStart(activity);
            }
        }
    }

    public final void unregister() {
        recordPageEnd();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static void uploadStats(Context context) {
        try {
            synchronized (pendingStatsLock) {
                if (pendingStats.length() > 0) {
                    StatisticsStore.getInstance(context).record(StatisticsSession.getSessionId(), pendingStats, StatisticsStore.DataType.AUTOPAGE);

                    pendingStats = new JSONObject();
                }
            }
        } catch (Throwable t) {

        }
    }

    void recordPageStart(Activity activity) {
        // For example, package com.example.app with local class name ui.MapActivity gives the key
        // com.example.app.ui.MapActivity.
        currentPageName = activity.getPackageName() + "." + activity.getLocalClassName();
        synchronized (pageStartTimes) {
            pageStartTimes.put(currentPageName, System.currentTimeMillis());
        }


    }

    final void recordPageEnd() {
        try {
            long duration = 0;
            synchronized (pageStartTimes) {
                // With no recorded start time for the page, nothing is recorded.
                if (pageStartTimes.containsKey(currentPageName)) {
                    // Example: a start at 10000 ms and an end at 13500 ms give a duration of 3500.
                    // The entry is removed, so a second pause records nothing.
                    duration = System.currentTimeMillis() - pageStartTimes.get(currentPageName);
                    pageStartTimes.remove(currentPageName);
                } else {
                    return;
                }
            }

            synchronized (pendingStatsLock) {
                try {
                    pendingStats = new JSONObject();
                    pendingStats.put("page_name", currentPageName);
                    pendingStats.put("duration", duration);

                } catch (Throwable t) {

                }
            }
        } catch (Throwable t) {

        }
    }
}
