/*
 * Runnable that clears the real, simulated, navigating and GPS-log statuses. Unlike
 * ExitNaviStatusReset, it leaves NaviStatus.AR_NAVI as it was.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

// Referenced classes of package com.ellaza.android.controller:
//            NaviStatusController, NaviStatus

class ExitNaviStatusResetWithoutAr
    implements Runnable
{

    final NaviStatusController controller;

    ExitNaviStatusResetWithoutAr(NaviStatusController naviStatusController)
    {
        controller = naviStatusController;
    }

    @Override
    public void run()
    {
        // Only four statuses are reset here, and AR_NAVI keeps its current value.
        NaviStatus.REAL_NAVI.setActive(false);
        NaviStatus.SIMULATING.setActive(false);
        NaviStatus.NAVIGATING.setActive(false);
        NaviStatus.GPS_LOG_NAVI.setActive(false);
        // The guarded call runs only when ENGINE_NAVI is loggable at DEBUG.
        if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG))
        {
            Log.is(LogTag.ENGINE_NAVI, "findBUG exitOrFinish   NaviStatus.commit  NAVIGATING.setActive(false);------");
        }
    }
}
