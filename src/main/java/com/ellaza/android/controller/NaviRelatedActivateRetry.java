/*
 * Runnable with the same effect as NaviRelatedActivate: it sets NAVI_RELATED active, and a ROUTE
 * log line follows only when that tag is loggable at DEBUG.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

class NaviRelatedActivateRetry
    implements Runnable
{

    final NaviStatusController controller;

    NaviRelatedActivateRetry(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        NaviStatus.NAVI_RELATED.setActive(true);
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG))
        {
            // The message is written at info level, but it is gated on the DEBUG threshold checked
            // above.
            Log.i(LogTag.ROUTE, "\u5bfc\u822a\u76f8\u5173\u72b6\u6001 NAVI_RELATED.setActive(true)");
        }
    }
}
