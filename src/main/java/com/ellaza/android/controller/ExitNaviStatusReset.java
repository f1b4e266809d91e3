/*
 * Runnable that ends every navigation mode at once: the real, simulated, navigating, GPS-log and
 * AR statuses are each set inactive. A debug message is logged afterwards.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, NaviStatus

class ExitNaviStatusReset
    implements Runnable
{

    final NaviStatusController controller;

    ExitNaviStatusReset(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        // All five statuses are cleared before the log call, so the logged line follows a finished
        // reset.
        NaviStatus.REAL_NAVI.setActive(false);
        NaviStatus.SIMULATING.setActive(false);
        NaviStatus.NAVIGATING.setActive(false);
        NaviStatus.GPS_LOG_NAVI.setActive(false);
        NaviStatus.AR_NAVI.setActive(false);
        // Guarded so that the logging call is made only when ENGINE_NAVI is loggable at DEBUG.
        if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG))
        {
            Log.is(LogTag.ENGINE_NAVI, "findBUG exitOrFinish   NaviStatus.commit  NAVIGATING.setActive(false);------");
        }
    }
}
